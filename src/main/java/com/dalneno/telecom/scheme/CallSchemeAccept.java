/*
 * Answers a ringing call by finding the telecom server's media session and sending it a
 * headset-hook key press, made of a down event followed by an up event. Listing active sessions
 * requires the nested notification listener component to be enabled. Otherwise getActiveSessions
 * throws a SecurityException.
 */
package com.dalneno.telecom.scheme;

import android.content.ComponentName;
import android.content.Context;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.service.notification.NotificationListenerService;
import android.view.KeyEvent;

import java.util.List;

public class CallSchemeAccept implements CallScheme{

    @Override
    public void answerCall(Context context) {
        MediaSessionManager msm = (MediaSessionManager) context.getApplicationContext()
                .getSystemService(Context.MEDIA_SESSION_SERVICE);
        List<MediaController> controllers = msm.getActiveSessions(
                new ComponentName(context.getApplicationContext(), CallNotiReceiverService.class));
        // Stops after the first matching session; if none matches, the method returns without
        // effect.
        for (MediaController mediaController : controllers) {
            if ("com.android.server.telecom".equals(mediaController.getPackageName())) {
                //向通话会话发送耳机按键事件
                KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_HEADSETHOOK);
                mediaController.dispatchMediaButtonEvent(key);

                KeyEvent key2 = new KeyEvent(KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_HEADSETHOOK);
                mediaController.dispatchMediaButtonEvent(key2);
                break;
            }
        }
    }

    /**
     * Has no body; it serves only as the listener component named in the getActiveSessions call.
     */
    public static class CallNotiReceiverService extends NotificationListenerService {
    }

}
