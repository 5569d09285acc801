/*
 * Declares the queries on LogDB's two tables, handed out by LogDB.videoDao(). They save and page
 * stored videos, and they write, read, clear and delete income records, either all of them or by
 * contact.
 */
package com.dalneno.telecom.db;

import com.dalneno.telecom.db.entity.IncomeVideo;
import com.dalneno.telecom.model.KeyValue;
import com.dalneno.telecom.model.VideoItem;

import java.util.List;

/**
 * The app's one DAO over download_videos (stored videos) and income_video (one record per contact
 * id, -1 for the default); VideoDaoImpl implements it.
 */
public interface VideoDao {

  long insertVideo(VideoItem video);

  void insertIncomeVideos(IncomeVideo... incomeVideos);

  void clearIncome();

  /**
   * Removes the previous default record (contact id -1) and no contact's own record.
   */
  void clearDefault();

  List<IncomeVideo> getAllIncomeVideos();

  List<KeyValue> getIncomeByContact(long contactId);

  List<VideoItem> getVideoPage(int offset, int limit);

  void deleteIncomeVideos(String[] ids);

  void deleteDownloadVideos(String[] ids);
}
