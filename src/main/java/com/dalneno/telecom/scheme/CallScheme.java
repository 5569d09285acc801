package com.dalneno.telecom.scheme;

import android.content.Context;

/**
 * Contract for ending the current call without checked exceptions.
 */
public interface CallScheme {

    void endCall(Context context);

}
