/*
 * Reacts to call-state broadcasts by reading the current state from TelephonyManager and comparing
 * it with the state seen last time. Idle and off-hook states are posted on the event bus. A ring
 * that follows an idle or off-hook state logs an analytics event and, if caller display is
 * enabled, shows a CallShowView for the incoming number. A ring that gets through its branch also
 * starts DaemonService. Any exception is printed and swallowed.
 */
package com.dalneno.telecom.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.dalneno.telecom.AppApplication;
import com.dalneno.telecom.baselib.analytics.EventIds;
import com.dalneno.telecom.event.EventBus;
import com.dalneno.telecom.service.DaemonService;
import com.dalneno.telecom.util.CallShowPrefs;
import com.dalneno.telecom.view.CallShowView;

/**
 * 电话状态接收器
 * <ul>
 * <li>电话呼入事件</li>
 * <li>电话接通事件</li>
 * <li>挂机事件</li>
 * </ul>
 */
public class IncallReceiver extends BroadcastReceiver {

    /**
     * Static, so the previous state outlives each receiver instance and is shared by all of them
     * for as long as the process lives.
     */
    private static int lastCallState = TelephonyManager.CALL_STATE_IDLE;

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Outgoing-call broadcasts are ignored and leave lastCallState untouched.
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            return;
        }
        Log.e("Incall", "onReceive");
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int currentCallState = tm.getCallState();
            switch (currentCallState) {
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.e("Incall", "IDLE");
                    EventBus.getInstance().post("EVENT_CALL_IDLE",null);
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.e("Incall","RINGING");
                    String num = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                    // On Android 9 and later, a ringing broadcast may carry no number. Returning
                    // here skips the lastCallState update, so a following broadcast that does
                    // carry the number is still treated as the start of the ring.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && TextUtils.isEmpty(num)){
                        return;
                    }

                    Log.e("Incall", "Incoming number received");
                    // Excluding RINGING as the previous state stops repeated ringing broadcasts
                    // for one call from showing the display twice. OFFHOOK is allowed, so a call
                    // that arrives during another call is shown.
                    if (lastCallState == TelephonyManager.CALL_STATE_IDLE ||
                            lastCallState == TelephonyManager.CALL_STATE_OFFHOOK) {
                        Log.e("Incall", "RINGING show");
                        //日志：来电
                        AppApplication application = (AppApplication) context.getApplicationContext();
                        application.logEvent(EventIds.EVENT_INCOMING_CALL, "ringing");

                        if (!CallShowPrefs.isCallShowEnabled(context)){
                            //日志：开关关闭
                            ((AppApplication) context.getApplicationContext()).logEvent(EventIds.EVENT_INCOMING_CALL, "switchOff");
                            // This return also skips DaemonService.start and the lastCallState
                            // update below.
                            return;
                        }
                        CallShowView callShowView = new CallShowView();
                        callShowView.show(context,num);
                    }
                    DaemonService.start(context);//启动守护进程服务

                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.e("Incall", "OFFHOOK");
                    EventBus.getInstance().post("EVENT_CALL_OFFHOOK",null);
                    break;
                default:
                    break;
            }
            // Reached only when no branch returned early and no exception was thrown.
            lastCallState = currentCallState;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
