package com.dalneno.http;

import android.content.Context;

import com.dalneno.http.core.request.RequestBuilder;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Entry of the HTTP library: holds the config and the OkHttp client that carries every request.
 */
public class HttpManager {

    private static final HttpManager INSTANCE = new HttpManager();

    private Context context;
    private HttpConfig config;
    private OkHttpClient client;

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    /**
     * Asynchronous calls (downloads) run on threads of the config's worker factory, in a pool
     * shaped like OkHttp's own dispatcher pool.
     */
    public void init(Context context, HttpConfig config) {
        this.context = context.getApplicationContext();
        this.config = config;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (config.getWorkerFactory() != null) {
            builder.dispatcher(new Dispatcher(new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(), config.getWorkerFactory())));
        }
        client = builder.build();
    }

    public HttpConfig getConfig() {
        return config;
    }

    public String getChannel() {
        return config == null ? null : config.getChannel();
    }

    public OkHttpClient getClient() {
        return client;
    }

    public static RequestBuilder newRequestBuilder(Context context) {
        return new RequestBuilder(context, INSTANCE);
    }

    public static RequestBuilder newRequestBuilder() {
        return newRequestBuilder(INSTANCE.context);
    }
}
