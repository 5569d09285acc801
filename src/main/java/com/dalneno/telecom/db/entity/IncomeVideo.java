/*
 * Plain holder for one income_video row; create fills the contact id, video server id and contact
 * name in one call.
 */
package com.dalneno.telecom.db.entity;

public class IncomeVideo {

  public long contactId;

  public String videoServerId;

  public String contactName;

  public static IncomeVideo create(long contactId, String videoServerId,
      String contactName) {
    IncomeVideo video = new IncomeVideo();
    video.contactId = contactId;
    video.videoServerId = videoServerId;
    video.contactName = contactName;
    return video;
  }
}
