/*
 * Stand-in for the analytics SDK (com.dalneno.analytics.sdk), written for this app: a small
 * replacement of the outside library with only the members the app calls. There is no analytics
 * server here, so events and request statistics are written to the log.
 */
package com.dalneno.analytics.sdk;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class SdkInitializer {

    private static final String TAG = "Analytics";

    public static void onEvent(Context context, String type, Bundle extras) {
        Log.i(TAG, type + ": " + extras);
    }

    public static void report(Context context, StatsRecord record) {
        Log.i(TAG, "request: " + record);
    }

    /**
     * One HTTP request's statistics; -1 lengths mean unknown.
     */
    public static class StatsRecord {
        public String url;
        public String path;
        public String host;
        public String resultCode;
        public String versionName;
        public String channel;
        public int duration;
        public int type;
        public int errorCode;
        public int netType;
        public long startTime;
        public long requestLength;
        public long responseLength;

        @Override
        public String toString() {
            return url + " type=" + type + " error=" + errorCode + " result=" + resultCode
                    + " duration=" + duration + "ms in=" + responseLength + " out=" + requestLength
                    + " net=" + netType + " host=" + host + " version=" + versionName
                    + " channel=" + channel;
        }
    }
}
