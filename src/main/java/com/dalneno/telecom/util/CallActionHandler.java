/*
 * Single entry point for answering and ending a phone call, choosing how to do each at
 * construction. The answer strategy depends on the platform version, while hang-up always goes
 * through TelephonyEndCallScheme. A failure in either is caught, printed and recorded as an
 * analytics event instead of being thrown to the caller.
 */
package com.dalneno.telecom.util;

import android.content.Context;
import android.os.Build;

import com.dalneno.telecom.AppApplication;
import com.dalneno.telecom.baselib.analytics.EventIds;
import com.dalneno.telecom.scheme.CallScheme;
import com.dalneno.telecom.scheme.CallSchemeAccept;
import com.dalneno.telecom.scheme.CallSchemeLegacy;
import com.dalneno.telecom.scheme.ReflectiveCallScheme;
import com.dalneno.telecom.scheme.TelephonyEndCallScheme;

public class CallActionHandler {

    private CallScheme answerScheme;
    private ReflectiveCallScheme hangupScheme;

    private static CallActionHandler instance = null;

    /**
     * synchronized keeps concurrent first calls from building two handlers.
     */
    public static synchronized CallActionHandler getInstance() {
        if (instance == null) {
            instance = new CallActionHandler();
        }
        return instance;
    }

    private CallActionHandler() {
        // Only API level 19 uses the legacy answer path; every other level, lower or higher, gets
        // CallSchemeAccept.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            answerScheme = new CallSchemeLegacy();
        } else {
            answerScheme = new CallSchemeAccept();
        }
        hangupScheme = new TelephonyEndCallScheme();
    }

    public void hangUp(Context context) {
        try {
            hangupScheme.endCall(context);
        } catch (Exception e) {
            // context must be the AppApplication instance, since it is cast to log the failure
            // event.
            e.printStackTrace();
            ((AppApplication) context).logEvent(EventIds.EVENT_INCOMING_CALL, "fail_hangup");
        }
    }

    public void answer(Context context) {
        try {
            // Answering goes through the scheme's answerCall method.
            answerScheme.answerCall(context);
        } catch (Exception e) {
            // Answer failures use the same event id as hang-up failures, told apart by the
            // fail_answer label.
            e.printStackTrace();
            ((AppApplication) context).logEvent(EventIds.EVENT_INCOMING_CALL, "fail_answer");
        }
    }

}
