/*
 * Keep-alive library (com.dalneno.android.keepalive): a small replacement written for this app,
 * with only the member the app calls. It starts the named service, which keeps itself running as
 * a sticky started service; the library's other keep-alive means are not part of it.
 */
package com.dalneno.android.keepalive;

import android.content.Context;
import android.content.Intent;

import com.dalneno.android.keepalive.a.AliveType;

import java.util.List;

public class KeepAlive {

    /**
     * Starts serviceClassName of packageName. intervalMs and aliveTypes are the library's own
     * re-check period and means; this replacement relies on the service being sticky.
     */
    public static void init2(Context context, String serviceClassName, String packageName,
                             long intervalMs, List<AliveType> aliveTypes) {
        Intent intent = new Intent();
        intent.setClassName(packageName, serviceClassName);
        try {
            context.startService(intent);
        } catch (IllegalStateException | SecurityException e) {
            e.printStackTrace();
        }
    }
}
