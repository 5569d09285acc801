/*
 * Ends the current call, on Android 9 and later through TelecomManager and below that through the
 * hidden ITelephony binder interface. The binder is first sought through TelephonyManager's hidden
 * getITelephony, and through ServiceManager if that yields null. endCall is then invoked
 * reflectively. Failures on the fallback and invoke paths reach the caller as the interface
 * declares.
 */
package com.dalneno.telecom.scheme;

import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TelephonyEndCallScheme implements ReflectiveCallScheme{

    @Override
    public void endCall(Context context) throws RemoteException, ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {//ITelephony没有endCall, 用TelecomManager挂断
            ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
            return;
        }
        ITelephony iTelephony = getTelephonyService(context);
        // ServiceManager.getService returns the raw binder registered under the phone service
        // name, and Stub.asInterface wraps it in an ITelephony proxy.
        if (iTelephony == null) {//通过ServiceManager反射获取iTelephony
            Class serviceManager = Class.forName("android.os.ServiceManager");
            Method getService = serviceManager.getMethod("getService",String.class);
            IBinder binder = (IBinder) getService.invoke(null, Context.TELEPHONY_SERVICE);
            iTelephony = ITelephony.Stub.asInterface(binder);
        }
        // endCall is not in the SDK 35 classes the app compiles against, so it is looked up here.
        ITelephony.class.getMethod("endCall").invoke(iTelephony);
    }

    /**
     * 通过反射获取ITelephony，失败时返回null
     */
    private static ITelephony getTelephonyService(Context context) {
        // Both steps catch Throwable, so any failure ends in null. If the method lookup fails,
        // invoking the null Method throws, is caught, and null is returned. setAccessible is
        // needed because getITelephony is not public.
        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Method getITelephonyMethod = null;
        ITelephony iTelephony = null;
        try {
            Class<TelephonyManager> c = TelephonyManager.class;
            getITelephonyMethod = c.getDeclaredMethod("getITelephony");
            getITelephonyMethod.setAccessible(true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            iTelephony = (ITelephony) getITelephonyMethod.invoke(tManager);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return iTelephony;
    }
}
