/*
 * Data access for two tables: download_videos, with one row per video item, and income_video,
 * which links a contact id to a video server id and a contact name. The constructor builds two
 * insertion adapters and one shared delete statement, and later calls reuse them; the other
 * deletes compile a fresh statement on each call. Writes run inside a database transaction. Reads
 * use pooled RoomSQLiteQuery objects and map the cursor column by column into model objects.
 * getIncomeByContact joins the two tables on server id, so an income row yields a result only
 * while its video row still exists.
 */
package com.dalneno.telecom.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.dalneno.telecom.db.entity.IncomeVideo;
import com.dalneno.telecom.model.KeyValue;
import com.dalneno.telecom.model.VideoItem;
import com.dalneno.telecom.ui.detail.callshow.ApplyState;

import java.util.ArrayList;
import java.util.List;

/**
 * Every write follows one order: beginTransaction() before the statement,
 * setTransactionSuccessful() only after the statement returns without throwing, and
 * endTransaction() always in finally. Keep that order when adding methods. Read queries skip it.
 */
public class VideoDaoImpl implements VideoDao {
  /**
   * Every statement is compiled against this database, and its transaction methods bracket each
   * write.
   */
  private final RoomDatabase __db;
  /**
   * Inserts VideoItem rows with INSERT OR IGNORE, so a row that conflicts with an existing one is
   * dropped and the stored row is kept.
   */
  private final EntityInsertionAdapter __insertionAdapterOfVideoItem;
  /**
   * Inserts IncomeVideo rows with INSERT OR REPLACE: a conflicting existing row is deleted and the
   * new one is written in its place.
   */
  private final EntityInsertionAdapter __insertionAdapterOfIncomeVideo;
  /**
   * Holds the single compiled "delete from income_video" statement so clearIncome can reuse it;
   * each acquire must be paired with a release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllIncome;
  /**
   * The adapters hold only SQL text and binding rules; Room compiles each statement when it is
   * first needed and reuses it on later calls.
   */
  public VideoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVideoItem = new EntityInsertionAdapter<VideoItem>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `download_videos`(`server_id`,`title`,`desc`,`path`,`publish_time`,`download_url`,`pv`,`preview_download_url`,`duration`,`preview_img`,`preview_icon`,`size`,`uid`,`dig_num`,`comment_num`,`md5`,`user_header_icon`,`user_name`,`download_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholder n fills the nth column named in createQuery, so adding or reordering a column
      // means changing both lists together. Object fields bind NULL when they are null. pv,
      // duration, size, digNum, commentNum and downloadTime go through bindLong with no null
      // check.
      @Override
      public void bind(SupportSQLiteStatement stmt, VideoItem value) {
        if (value.serverId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.serverId);
        }
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
        if (value.desc == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.desc);
        }
        if (value.path == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.path);
        }
        if (value.publishTime == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.publishTime);
        }
        if (value.downloadUrl == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.downloadUrl);
        }
        stmt.bindLong(7, value.pv);
        if (value.previewDownloadUrl == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.previewDownloadUrl);
        }
        stmt.bindLong(9, value.duration);
        if (value.previewImg == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.previewImg);
        }
        if (value.previewIcon == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.previewIcon);
        }
        stmt.bindLong(12, value.size);
        if (value.uid == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.uid);
        }
        stmt.bindLong(14, value.digNum);
        stmt.bindLong(15, value.commentNum);
        if (value.md5 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.md5);
        }
        if (value.userHeaderIcon == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.userHeaderIcon);
        }
        if (value.userName == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.userName);
        }
        stmt.bindLong(19, value.downloadTime);
      }
    };
    this.__insertionAdapterOfIncomeVideo = new EntityInsertionAdapter<IncomeVideo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `income_video`(`contact_id`,`video_server_id`,`name`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IncomeVideo value) {
        // contactId is a primitive long, so it needs no null branch.
        stmt.bindLong(1, value.contactId);
        if (value.videoServerId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.videoServerId);
        }
        // contactName goes into the column called name, and getAllIncomeVideos reads it back
        // from "name".
        if (value.contactName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.contactName);
        }
      }
    };
    this.__preparedStmtOfDeleteAllIncome = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from income_video";
        return _query;
      }
    };
  }

  /**
   * Returns the row id from the adapter's insert. When OR IGNORE skips a conflicting row, no new
   * row exists and Android's executeInsert reports -1 instead.
   */
  @Override
  public long insertVideo(VideoItem video) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfVideoItem.insertAndReturnId(video);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertIncomeVideos(IncomeVideo... incomeVideos) {
    __db.beginTransaction();
    try {
      // Inserts each element in turn inside the one transaction. If any element throws,
      // setTransactionSuccessful is never reached and the whole batch rolls back; an empty array
      // inserts nothing.
      __insertionAdapterOfIncomeVideo.insert(incomeVideos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearIncome() {
    // Taken before beginTransaction() and released after endTransaction() in finally, so it is
    // returned even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllIncome.acquire();
    __db.beginTransaction();
    try {
      // The returned count of deleted rows is not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllIncome.release(_stmt);
    }
  }

  @Override
  public void clearDefault() {
    // Only the default record goes: its contact id is -1 (ApplyState.CONTACT_ID_DEFAULT).
    final SupportSQLiteStatement _stmt = __db.compileStatement("delete from income_video where contact_id = ?");
    _stmt.bindLong(1, ApplyState.CONTACT_ID_DEFAULT);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<IncomeVideo> getAllIncomeVideos() {
    // Reads every column of every income row with no ORDER BY, so row order is whatever SQLite
    // returns.
    final String _sql = "select * from income_video";
    // The second argument is the number of bound parameters, zero here.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow throws if a column is absent, so a renamed column fails this read at
      // once instead of leaving fields empty.
      final int _cursorIndexOfContactId = _cursor.getColumnIndexOrThrow("contact_id");
      final int _cursorIndexOfVideoServerId = _cursor.getColumnIndexOrThrow("video_server_id");
      final int _cursorIndexOfContactName = _cursor.getColumnIndexOrThrow("name");
      final List<IncomeVideo> _result = new ArrayList<IncomeVideo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final IncomeVideo _item;
        _item = new IncomeVideo();
        _item.contactId = _cursor.getLong(_cursorIndexOfContactId);
        _item.videoServerId = _cursor.getString(_cursorIndexOfVideoServerId);
        _item.contactName = _cursor.getString(_cursorIndexOfContactName);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object goes back to Room's pool, and both happen
      // even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<KeyValue> getIncomeByContact(final long contactId) {
    // The inner join keeps only income rows whose video_server_id matches a
    // download_videos.server_id. For example, if contact 5 has income rows for ids a and b but
    // only a is downloaded, one KeyValue comes back: a and its path.
    final String _sql = "select server_id, path from download_videos inner join income_video on income_video.video_server_id = download_videos.server_id where income_video.contact_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, contactId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("server_id");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final List<KeyValue> _result = new ArrayList<KeyValue>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final KeyValue _item;
        _item = new KeyValue();
        // key carries the server id and value carries the local path.
        _item.key = _cursor.getString(_cursorIndexOfServerId);
        _item.value = _cursor.getString(_cursorIndexOfPath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<VideoItem> getVideoPage(final int offset, final int limit) {
    // Sorted by download_time, newest first.
    final String _sql = "select * from download_videos order by download_time desc limit ? offset ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // limit fills LIMIT and offset fills OFFSET. For example, offset=20 and limit=10 returns the
    // 21st to 30th newest downloads.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once before the loop, so each row does only indexed reads.
      final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("server_id");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("desc");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final int _cursorIndexOfPublishTime = _cursor.getColumnIndexOrThrow("publish_time");
      final int _cursorIndexOfDownloadUrl = _cursor.getColumnIndexOrThrow("download_url");
      final int _cursorIndexOfPv = _cursor.getColumnIndexOrThrow("pv");
      final int _cursorIndexOfPreviewDownloadUrl = _cursor.getColumnIndexOrThrow("preview_download_url");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfPreviewImg = _cursor.getColumnIndexOrThrow("preview_img");
      final int _cursorIndexOfPreviewIcon = _cursor.getColumnIndexOrThrow("preview_icon");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfDigNum = _cursor.getColumnIndexOrThrow("dig_num");
      final int _cursorIndexOfCommentNum = _cursor.getColumnIndexOrThrow("comment_num");
      final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
      final int _cursorIndexOfUserHeaderIcon = _cursor.getColumnIndexOrThrow("user_header_icon");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final int _cursorIndexOfDownloadTime = _cursor.getColumnIndexOrThrow("download_time");
      final List<VideoItem> _result = new ArrayList<VideoItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VideoItem _item;
        _item = new VideoItem();
        _item.serverId = _cursor.getString(_cursorIndexOfServerId);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.desc = _cursor.getString(_cursorIndexOfDesc);
        _item.path = _cursor.getString(_cursorIndexOfPath);
        _item.publishTime = _cursor.getString(_cursorIndexOfPublishTime);
        _item.downloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
        // pv, duration, size, digNum and commentNum are read with getInt, while download_time is
        // read with getLong.
        _item.pv = _cursor.getInt(_cursorIndexOfPv);
        _item.previewDownloadUrl = _cursor.getString(_cursorIndexOfPreviewDownloadUrl);
        _item.duration = _cursor.getInt(_cursorIndexOfDuration);
        _item.previewImg = _cursor.getString(_cursorIndexOfPreviewImg);
        _item.previewIcon = _cursor.getString(_cursorIndexOfPreviewIcon);
        _item.size = _cursor.getInt(_cursorIndexOfSize);
        _item.uid = _cursor.getString(_cursorIndexOfUid);
        _item.digNum = _cursor.getInt(_cursorIndexOfDigNum);
        _item.commentNum = _cursor.getInt(_cursorIndexOfCommentNum);
        _item.md5 = _cursor.getString(_cursorIndexOfMd5);
        _item.userHeaderIcon = _cursor.getString(_cursorIndexOfUserHeaderIcon);
        _item.userName = _cursor.getString(_cursorIndexOfUserName);
        _item.downloadTime = _cursor.getLong(_cursorIndexOfDownloadTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteIncomeVideos(final String[] ids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // One ? is appended per id, so an array of 3 ids produces "in (?,?,?)". Because the SQL text
    // changes with the array size, the statement is compiled on each call instead of being shared.
    _stringBuilder.append("delete from income_video where video_server_id in (");
    // ids must not be null, since its length is read directly.
    final int _inputSize = ids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : ids) {
      // A null id binds NULL, and "video_server_id in (NULL)" is never true, so that entry deletes
      // nothing.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // All binding is finished before the transaction opens; only execution runs inside it.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteDownloadVideos(final String[] ids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Uses the same placeholder scheme as deleteIncomeVideos, matching on server_id. income_video
    // rows that point at the removed ids are kept, but they stop appearing in getIncomeByContact's
    // join.
    _stringBuilder.append("delete from download_videos where server_id in (");
    final int _inputSize = ids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
