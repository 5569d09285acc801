/*
 * Declares call ending whose reflection and remote-call exceptions pass straight through to the
 * caller.
 */
package com.dalneno.telecom.scheme;

import android.content.Context;
import android.os.RemoteException;

import java.lang.reflect.InvocationTargetException;

public interface ReflectiveCallScheme {

    void endCall(Context context) throws RemoteException, ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException;

}
