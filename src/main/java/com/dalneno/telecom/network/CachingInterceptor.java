/*
 * Sends non-empty response bodies to a ResponseParser, which fills the response's data according
 * to the mode id; empty bodies are left alone.
 */
package com.dalneno.telecom.network;

import android.content.Context;
import android.text.TextUtils;

import com.dalneno.http.core.HttpResponse;
import com.dalneno.http.core.RequestInterceptor;

/**
 * http interceptor
 */
public class CachingInterceptor implements RequestInterceptor {

    private ResponseParser parser;

    public CachingInterceptor(Context context) {
        this.parser = new ResponseParser(context);
    }

    @Override
    public <T> boolean intercept(HttpResponse<T> response, String data, int modeId, String md5) {
        // Returns true whenever data was non-empty and handed to the parser, even if parsing added
        // nothing, since the parser catches its own JSON errors.
        boolean result = false;
        if (!TextUtils.isEmpty(data)) {
            parser.dispatch(response, data, modeId);
            result = true;
        }
        return result;
    }
}
