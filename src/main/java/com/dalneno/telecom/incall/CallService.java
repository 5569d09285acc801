/*
 * Connects the telecom framework to the app's call UI. Each call the system adds becomes
 * InCallManager's current call and gets that manager's callback. The service then opens
 * IncomeActivity with the caller's number and whether the call rings or dials.
 */
package com.dalneno.telecom.incall;

import android.content.Intent;
import android.net.Uri;
import android.telecom.Call;
import android.telecom.InCallService;

import com.dalneno.telecom.IncomeActivity;

/**
 * The app's in-call service: the system hands each call to it. The call goes to InCallManager,
 * which answers, hangs up and closes the screen on disconnect, and IncomeActivity shows it.
 */
public class CallService extends InCallService {

    @Override
    public void onCallAdded(Call call) {
        super.onCallAdded(call);
        InCallManager.getInstance().setCall(call);
        call.registerCallback(InCallManager.getInstance().getCallback());

        Uri handle = call.getDetails().getHandle();
        Intent intent = new Intent(this, IncomeActivity.class);
        // A service has no task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A call without a handle passes an empty number; for a tel: handle the scheme-specific
        // part is the number itself.
        intent.putExtra("phone", null == handle ? "" : handle.getSchemeSpecificPart());
        // 1 incoming (ringing), 2 outgoing (dialing or connecting).
        intent.putExtra("callType", call.getState() == Call.STATE_RINGING ? 1 : 2);
        startActivity(intent);
    }
}
