package com.dalneno.telecom.scheme;

import android.content.Context;

/**
 * Contract for answering the current call without checked exceptions.
 */
public interface CallScheme {

    void answerCall(Context context);

}
