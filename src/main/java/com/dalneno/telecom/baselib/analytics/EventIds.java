package com.dalneno.telecom.baselib.analytics;

/**
 * Event ids reported through EventAnalytics; the extra text tells the action within an event.
 */
public final class EventIds {
    /** A report that carries no event, such as the launch report. */
    public static final int NO_EVENT = 0;
    /** A main tab was selected; the extra is the tab's name. */
    public static final int TAB_SELECTED = 1001;
    /** Video detail page: shown, played. */
    public static final int EVENT_VIDEO_DETAIL = 2003;
    /** Setting a call show: type chosen, ringtone mode, apply result. */
    public static final int EVENT_SET_CALL_SHOW = 2004;
    /** Permission repair screen: shown, all granted. */
    public static final int EVENT_PERM_REPAIR = 3002;
    /** Incoming call handling: ringing, switched off, answer or hang-up failures. */
    public static final int EVENT_INCOMING_CALL = 3003;
    /** The incoming call show overlay: shown, answer, hang up, close, bad number. */
    public static final int CALL_SHOW = 3004;
    /** Permission setup view and its confirmation. */
    public static final int EVENT_PERM_SETUP = 4001;
    /** Memory trim and low-memory callbacks. */
    public static final int EVENT_MEMORY = 5001;

    private EventIds() {
    }
}
