package com.dalneno.http;

import com.dalneno.http.core.RequestInterceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadFactory;

/**
 * Settings of the HTTP client: the app's identity for the signed headers, the thread factory of
 * its workers and the interceptors that each response's data is handed to.
 */
public class HttpConfig {

    private String pid;
    private String appSecret;
    private String appKey;
    private String channel = "";
    private String countryCode = Locale.getDefault().getCountry();
    private ThreadFactory workerFactory;
    private final List<RequestInterceptor> interceptors = new ArrayList<>();

    public String getAppKey() {
        return appKey;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public ThreadFactory getWorkerFactory() {
        return workerFactory;
    }

    public List<RequestInterceptor> getInterceptors() {
        return interceptors;
    }

    @Override
    public String toString() {
        return "HttpConfig{pid=" + pid + ", appKey=" + appKey + ", channel=" + channel
                + ", countryCode=" + countryCode + ", interceptors=" + interceptors.size() + "}";
    }

    public static class HttpConfigBuilder {

        private final HttpConfig config = new HttpConfig();

        public HttpConfigBuilder setPid(String pid) {
            config.pid = pid;
            return this;
        }

        public HttpConfigBuilder setAppSecret(String appSecret) {
            config.appSecret = appSecret;
            return this;
        }

        public HttpConfigBuilder setAppKey(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public HttpConfigBuilder setChannel(String channel) {
            config.channel = channel;
            return this;
        }

        public HttpConfigBuilder setWorkerFactory(ThreadFactory workerFactory) {
            config.workerFactory = workerFactory;
            return this;
        }

        public HttpConfigBuilder addInterceptor(RequestInterceptor interceptor) {
            config.interceptors.add(interceptor);
            return this;
        }

        public HttpConfig build() {
            return config;
        }
    }
}
