/*
 * Callback contract that receives an ErrorInfo when a request fails.
 */
package com.dalneno.telecom.baselib.api;

public interface ErrorListener {

    void onFailure(ErrorInfo failure);

}
