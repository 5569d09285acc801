package com.dalneno.http.env;

import android.content.Context;

import com.dalneno.http.HttpLog;
import com.dalneno.http.util.NetUtils;

/**
 * The environment the HTTP client starts in: the application and its network.
 */
public class HttpEnvironment {

    private static final HttpEnvironment INSTANCE = new HttpEnvironment();

    private Context context;

    public static HttpEnvironment getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Logs the network the client starts with.
     */
    public void start() {
        HttpLog.error("start: network " + NetUtils.getNetworkType(context));
    }
}
