/*
 * Reads the app's version name from the package manager and the distribution channel through
 * ChannelReader. Each lookup falls back to a default when it fails: a fixed "0.1" for the version,
 * or the caller's value for the channel.
 */
package com.dalneno.http.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.channel.reader.ChannelReader;

/**
 * <p><b>Summary:</b><br/>
 * Application Info Util
 *
 */
public class AppInfo {

    public static String getVersionName(Context ctx) {
        return getVersionName(ctx, ctx.getPackageName());
    }

    public static String getVersionName(Context ctx, String packageName) {
        // The default is kept when the package cannot be found, or when its versionName is null or
        // empty.
        String versionName = "0.1";
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
            versionName = info.versionName;
            if (TextUtils.isEmpty(versionName)) {
                versionName = "0.1";
            }
        } catch (Exception e) {
        }
        return versionName;
    }

    public static String getChannel(Context ctx, String defaultValue) {
        String channel = defaultValue;
        try {
            // Error is caught as well as Exception, so even a linkage or other Error thrown by the
            // reader leaves defaultValue as the result.
            channel = ChannelReader.getChannel(ctx);
        } catch (Error e) {
        } catch (Exception e) {
        }
        return channel;
    }
}
