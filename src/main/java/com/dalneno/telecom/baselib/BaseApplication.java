package com.dalneno.telecom.baselib;

import android.app.Application;

import com.dalneno.telecom.baselib.analytics.EventAnalytics;

/**
 * Application base that owns the two analytics channels: user events and resource statistics.
 */
public class BaseApplication extends Application {

    private EventAnalytics eventAnalytics;
    private EventAnalytics resourceAnalytics;

    /**
     * Created on first use, so events logged before onCreate finishes still have a channel.
     */
    public EventAnalytics getEventAnalytics() {
        if (eventAnalytics == null) {
            eventAnalytics = new EventAnalytics(this, EventAnalytics.TYPE_EVENT);
        }
        return eventAnalytics;
    }

    public EventAnalytics getResourceAnalytics() {
        if (resourceAnalytics == null) {
            resourceAnalytics = new EventAnalytics(this, EventAnalytics.TYPE_RESOURCE);
        }
        return resourceAnalytics;
    }
}
