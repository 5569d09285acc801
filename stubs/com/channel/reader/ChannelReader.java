/*
 * Channel reader library (com.channel.reader): a small replacement written for this app. It reads
 * the channel the app is shipped with from the manifest's <meta-data android:name="CHANNEL">.
 */
package com.channel.reader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelReader {

    public static final String META_DATA_KEY = "CHANNEL";

    /**
     * The channel, or null when the manifest names none.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object channel = info.metaData == null ? null : info.metaData.get(META_DATA_KEY);
            return channel == null ? null : String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
