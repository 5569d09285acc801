/*
 * Holds the one telecom Call and the Activity showing it, so answer and hang-up requests from the
 * UI reach that call. A Call.Callback closes the activity once the call disconnects. Callers must
 * supply the call with setCall and the activity with setActivity, and register getCallback on the
 * call, before these take effect. Until setCall runs, answerCall and hangupCall do nothing.
 */
package com.dalneno.telecom.incall;

import android.app.Activity;
import android.content.Context;
import android.telecom.Call;
import android.telecom.VideoProfile;
import android.util.Log;

public class InCallManager {
    private static InCallManager instance;

    private Activity activity;
    private Call call;

    /**
     * Only STATE_DISCONNECTED is acted on; other states are just logged.
     */
    private Call.Callback callback = new Call.Callback() {
        @Override
        public void onStateChanged(Call call, int state) {
            super.onStateChanged(call, state);
            Log.e("pdw", "state:" + state);
            switch (state) {
                case Call.STATE_DISCONNECTED:
                    if (activity != null) {
                        activity.finish();
                        // Clearing the field drops the reference to the finished activity, so a
                        // second disconnect event does not finish it again.
                        activity = null;
                    }
                    break;
            }
        }
    };

    private InCallManager() {

    }

    public static InCallManager getInstance() {
        // Locking on the class object keeps two threads from each creating an instance.
        synchronized (InCallManager.class) {
            if (instance == null) {
                instance = new InCallManager();
            }
            return instance;
        }
    }

    public void answerCall(Context context) {
        if (call != null) {
            // The call is always answered as audio only, whatever video capability it has.
            call.answer(VideoProfile.STATE_AUDIO_ONLY);
        }
    }

    public void hangupCall(Context context) {
        if (call != null) {
            call.disconnect();
        }
    }

    public Call.Callback getCallback() {
        return callback;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setCall(Call call) {
        this.call = call;
    }
}
