/*
 * Carries one video between screens as a Parcelable and maps it to a local ringtone file. The
 * Parcel constructor reads the fields in exactly the order and types that writeToParcel writes
 * them. CREATOR is how Android rebuilds the object from a Parcel, so both sides must change
 * together.
 */
package com.dalneno.telecom.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalneno.telecom.util.StoragePaths;

import java.io.File;

/**
 * One video of the content server; a downloaded one is also a row of download_videos, whose
 * columns these fields are. path is the local file, downloadTime when it was applied.
 */
public class VideoItem implements Parcelable {

    public String serverId;
    public String title;
    public String desc;
    public String path;
    public String publishTime;
    public String downloadUrl;
    public int pv;
    public String previewDownloadUrl;
    public int duration;
    public String previewImg;
    public String previewIcon;
    public int size;
    public String uid;
    public int digNum;
    public int commentNum;
    public String md5;
    public String userHeaderIcon;
    public String userName;
    public long downloadTime;
    /**
     * Marked in the edit mode of My videos.
     */
    public boolean selected;

    public VideoItem() {
    }

    /**
     * Adding, removing or reordering a field here but not in writeToParcel shifts every later
     * read, so the fields come back scrambled rather than failing.
     */
    protected VideoItem(Parcel in) {
        serverId = in.readString();
        title = in.readString();
        desc = in.readString();
        path = in.readString();
        publishTime = in.readString();
        downloadUrl = in.readString();
        pv = in.readInt();
        previewDownloadUrl = in.readString();
        duration = in.readInt();
        previewImg = in.readString();
        previewIcon = in.readString();
        size = in.readInt();
        uid = in.readString();
        digNum = in.readInt();
        commentNum = in.readInt();
        md5 = in.readString();
        userHeaderIcon = in.readString();
        userName = in.readString();
        // downloadTime is the only long, so it must be read with readLong to match writeLong.
        downloadTime = in.readLong();
        // Booleans travel as one byte, 1 for true and 0 for false; any non-zero byte reads back as
        // true.
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serverId);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(path);
        dest.writeString(publishTime);
        dest.writeString(downloadUrl);
        dest.writeInt(pv);
        dest.writeString(previewDownloadUrl);
        dest.writeInt(duration);
        dest.writeString(previewImg);
        dest.writeString(previewIcon);
        dest.writeInt(size);
        dest.writeString(uid);
        dest.writeInt(digNum);
        dest.writeInt(commentNum);
        dest.writeString(md5);
        dest.writeString(userHeaderIcon);
        dest.writeString(userName);
        dest.writeLong(downloadTime);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no contents flags are reported.
        return 0;
    }

    /**
     * Android looks up this static field by name to unparcel VideoItems, and uses newArray for
     * arrays of them.
     */
    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            return new VideoItem(in);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };

    public String getTitle() {
        return title;
    }

    /**
     * The audio file extracted from this video, named by its server id.
     */
    public String getRingPath() {
        // For serverId "42" the result is the absolute path of a file named "42" plus
        // SUFFIX_RINGTONE inside StoragePaths.RINGTONE.
        return new File(StoragePaths.RINGTONE, serverId + StoragePaths.SUFFIX_RINGTONE).getAbsolutePath();
    }
}
