/*
 * A singleton that sets ringtones for the call-show feature and extracts audio from videos.
 * applyRingtone first points each contact with a stored video record, except the default contact
 * id, at the system default-ringtone URI, so those contacts follow the default, and then hands the
 * new global ringtone to RingtoneHelper. Per-contact ringtones go directly to RingtoneHelper.
 * getPreviewUri picks the current video file or a bundled asset. extractAudio copies the sound
 * tracks of an MP4 into a new MP4 file.
 */
package com.dalneno.telecom.ringtone;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.coremedia.iso.boxes.Container;
import com.dalneno.telecom.util.StoragePaths;
import com.dalneno.telecom.db.LogDB;
import com.dalneno.telecom.db.entity.IncomeVideo;
import com.dalneno.telecom.exoplayer.MediaUris;
import com.dalneno.telecom.ui.detail.callshow.ApplyState;
import com.dalneno.telecom.util.CallShowPrefs;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class RingtoneSetter {

    /**
     * Built eagerly when the class loads, so every caller shares one RingtoneHelper.
     */
    private static final RingtoneSetter INSTANCE = new RingtoneSetter();
    private RingtoneHelper store;

    private RingtoneSetter() {
        store = new RingtoneHelper();
    }

    public static RingtoneSetter getInstance() {
        return INSTANCE;
    }

    /**
     * 1、全局来电音乐
     * 2、已经存档的联系人视频
     */
    public void applyRingtone(Context context, String ringtonePath, String videoName) {

        //1、读取原始音频占位符
        Uri defaultRingtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);

        //2、读取数据库中所有的视频记录，
        // 把有效联系人的铃声设置为默认铃声
        List<IncomeVideo> videos = LogDB.getInstance(context).videoDao().getAllIncomeVideos();
        // When there are no records or no default URI, contacts are left alone, but the global
        // ringtone is still set below.
        if (videos != null && !videos.isEmpty() && defaultRingtone != null) {
            // Contacts are redirected before the global ringtone changes, so once it changes they
            // already follow the new default.
            setContactRingtones(context, videos, defaultRingtone);
        }

        //3、对全局的占位符进行设置
        store.setDefaultRingtone(context, ringtonePath, videoName);
        Log.e("dev", "apply ringtone successful");
    }

    /**
     * Builds one update per contact and sends them in a single applyBatch call. Records equal to
     * ApplyState.CONTACT_ID_DEFAULT add nothing, and an empty list still reaches applyBatch.
     */
    private void setContactRingtones(Context context, List<IncomeVideo> videos, Uri defaultRingtone) {
        ContentResolver contentResolver = context.getContentResolver();
        ArrayList<ContentProviderOperation> cpos = new ArrayList<>();
        for (IncomeVideo video : videos) {
            if (video.contactId != ApplyState.CONTACT_ID_DEFAULT) {

                Uri rawContactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(video.contactId));
                // The contact id is appended to Contacts.CONTENT_URI; for example, id 42 addresses
                // the contact row .../contacts/42, whose CUSTOM_RINGTONE takes the URI as a
                // string.
                ContentProviderOperation op = ContentProviderOperation.newUpdate(rawContactUri)
                        .withValue(ContactsContract.Contacts.CUSTOM_RINGTONE, defaultRingtone.toString())
                        .build();
                cpos.add(op);
            }
        }
        try {
            contentResolver.applyBatch(ContactsContract.AUTHORITY, cpos);
        } catch (RemoteException | OperationApplicationException | UnsupportedOperationException e) {
            // Failures are only printed, so applyRingtone still goes on to set the global
            // ringtone.
            e.printStackTrace();
        }
    }

    public void setContactRingtone(Context context, long contactId, String ringtonePath, String videoName) {
        store.setContactRingtone(context, contactId, ringtonePath, videoName);
    }

    /**
     * TextUtils.isEmpty treats both null and "" as no stored video, which selects the bundled
     * preview asset.
     */
    public Uri getPreviewUri(Context context) {

        String currentVideo = CallShowPrefs.getCurrentVideo(context);
        if (TextUtils.isEmpty(currentVideo)) {
            return MediaUris.assetUri("call_preview.mp4");
        } else {
            // The stored value is a file name resolved inside StoragePaths.VIDEO.
            return Uri.fromFile(new File(StoragePaths.VIDEO, currentVideo));
        }
    }

    public boolean extractAudio(String destAudioPath, String sourceVideoPath) {

        File audioFile = new File(destAudioPath);
        // An existing file at the destination counts as done, and its contents are not checked.
        if (audioFile.exists()) {
            return true;
        }

        try {

            File parentFile = audioFile.getParentFile();
            if (parentFile != null && !parentFile.exists()) parentFile.mkdirs();

            Movie m = MovieCreator.build(sourceVideoPath);
            List<Track> tracks = new ArrayList<>();
            for (Track track : m.getTracks()) {
                // "soun" is the MP4 handler type for audio tracks, so video and other tracks are
                // dropped.
                if (track.getHandler().equals("soun")) {
                    tracks.add(track);
                }
            }
            Movie result = new Movie();

            // Several sound tracks are joined end to end into one track by AppendTrack; with none,
            // no track is added before building.
            if (tracks.size() > 0) {
                result.addTrack(new AppendTrack(tracks.toArray(new Track[tracks.size()])));
            }
            Container out = new DefaultMp4Builder().build(result);

            // "rw" creates the file, which cannot already exist here because of the early return.
            FileChannel channel = new RandomAccessFile(destAudioPath, "rw").getChannel();
            // Closing in finally releases the file even when writing throws, before the catch
            // below deletes the file.
            try {
                out.writeContainer(channel);
            } finally {
                channel.close();
            }

            Log.e("dev", "extract audio successful");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // A partly written file would count as extracted next time.
            audioFile.delete();

            Log.e("dev", "extract audio failed");
            return false;
        }
    }
}
