/*
 * The service does no work of its own: onStartCommand only asks to be sticky, and onBind returns
 * null, so clients can start it but cannot bind to it.
 */
package com.dalneno.telecom.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the app's process alive so the phone-state receiver can show the call show: a started
 * service that the system restarts after killing it.
 */
public class DaemonService extends Service {

    /**
     * Starting it again while it runs does nothing new. From the background, Android 8 and later
     * refuse the start; that is logged.
     */
    public static void start(Context context) {
        try {
            context.startService(new Intent(context, DaemonService.class));
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, with a null
        // intent if no start is pending.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
