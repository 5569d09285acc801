/*
 * Implements CallScheme with two ordered broadcasts, one per key action, which together form a
 * single hook press; nothing reports whether the call was answered.
 */
package com.dalneno.telecom.scheme;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Answers the ringing call on API 19: a headset-hook key press (down, then up) sent as a media
 * button broadcast, which the phone app takes as "answer".
 */
public class CallSchemeLegacy implements CallScheme {

    @Override
    public void answerCall(Context context) {
        sendKey(context, KeyEvent.ACTION_DOWN);
        sendKey(context, KeyEvent.ACTION_UP);
    }

    private static void sendKey(Context context, int action) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_HEADSETHOOK));
        // Sent ordered and with no required permission, so media-button receivers get the event
        // one after another.
        context.sendOrderedBroadcast(intent, null);
    }
}
