package com.dalneno.http.core;

/**
 * Receives the data of every successful response; modeId is the number that ends the request's
 * path, md5 the hex MD5 of the data. Returns whether it handled the data.
 */
public interface RequestInterceptor {

    <T> boolean intercept(HttpResponse<T> response, String data, int modeId, String md5);
}
