package com.dalneno.telecom.baselib.analytics;

import android.content.Context;
import android.os.Bundle;

import com.dalneno.analytics.sdk.SdkInitializer;

/**
 * One analytics channel. Each bundle it handles carries the event id under "extra_id" and is
 * handed to the analytics SDK under the channel's type.
 */
public class EventAnalytics {

    /**
     * Product id the app reports under; it is also the HTTP client's app key.
     */
    public static final String PID = "20000101";

    public static final String TYPE_EVENT = "event";
    public static final String TYPE_RESOURCE = "resource";

    public static final String EXTRA_ID = "extra_id";
    public static final String EXTRA_MSG = "extra_msg";

    private final Context context;
    private final String type;

    public EventAnalytics(Context context, String type) {
        this.context = context.getApplicationContext();
        this.type = type;
    }

    /**
     * A bundle with the event id and its extra text, e.g. (EVENT_MEMORY, "low").
     */
    public static Bundle buildExtras(int eventId, String extra) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_ID, eventId);
        bundle.putString(EXTRA_MSG, extra);
        return bundle;
    }

    public void handle(Bundle extras) {
        SdkInitializer.onEvent(context, type, extras);
    }
}
