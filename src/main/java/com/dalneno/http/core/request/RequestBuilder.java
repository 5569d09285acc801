package com.dalneno.http.core.request;

import android.content.Context;

import com.dalneno.http.HttpManager;

import java.util.HashMap;

/**
 * Collects a request's URL and parameters; build() gives the request to execute.
 */
public class RequestBuilder {

    private final Context context;
    private final HttpManager manager;
    private String url;
    private final HashMap<String, String> params = new HashMap<>();

    public RequestBuilder(Context context, HttpManager manager) {
        this.context = context;
        this.manager = manager;
    }

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder addParam(String key, int value) {
        return addStringParam(key, String.valueOf(value));
    }

    public RequestBuilder addParam(String key, long value) {
        return addStringParam(key, String.valueOf(value));
    }

    public RequestBuilder addStringParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public HttpRequest build() {
        return new HttpRequest(context, manager, url, new HashMap<>(params));
    }
}
