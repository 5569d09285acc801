/*
 * Keep-alive library (com.dalneno.android.keepalive): a small replacement written for this app.
 * The ways of keeping the process alive that a caller can ask for.
 */
package com.dalneno.android.keepalive.a;

public enum AliveType {
    ONE_PIXCEL_ACTIVITY,
    FOREGROUND,
    ACCOUNT_SYNC,
    JOB_SCHEDULER
}
