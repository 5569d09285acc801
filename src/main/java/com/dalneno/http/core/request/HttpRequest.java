package com.dalneno.http.core.request;

import android.content.Context;

import com.dalneno.http.HttpManager;
import com.dalneno.http.core.DownloadTask;
import com.dalneno.http.core.HttpResponse;
import com.dalneno.http.core.RequestInterceptor;
import com.dalneno.http.core.download.FileDownloadListener;
import com.dalneno.http.digest.Md5Util;
import com.dalneno.http.exception.HttpException;
import com.dalneno.http.header.DefaultHeaderProvider;
import com.dalneno.http.header.HeaderProvider;
import com.dalneno.http.util.GzipUtils;
import com.dalneno.http.util.NetUtils;
import com.dalneno.http.util.RequestStats;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A built request. execute(Class) posts the parameters as gzipped JSON, signed by
 * DefaultHeaderProvider's headers, and waits for the answer: the server's "ResultCode" header
 * (0 for success) and the data as the body, which goes to every interceptor of the config.
 * execute(FileDownloadListener) downloads the URL in the background.
 */
public class HttpRequest {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final Context context;
    private final HttpManager manager;
    private final String url;
    private final HashMap<String, String> params;

    HttpRequest(Context context, HttpManager manager, String url, HashMap<String, String> params) {
        this.context = context;
        this.manager = manager;
        this.url = url;
        this.params = params;
    }

    /**
     * type names the kind of data the interceptors fill in.
     */
    public <T> HttpResponse<T> execute(Class<?> type) {
        HttpResponse<T> response = new HttpResponse<>();
        try {
            String json = NetUtils.toJson(params);
            HeaderProvider headerProvider = new DefaultHeaderProvider();
            headerProvider.buildHeaders(context, json);
            Request.Builder builder = new Request.Builder().url(url);
            for (Map.Entry<String, String> header : headerProvider.getHeaders().entrySet()) {
                if (header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
            byte[] body = GzipUtils.compress(json.getBytes(NetUtils.CHARSET_UTF_8));
            builder.header("Content-Encoding", "gzip").post(RequestBody.create(JSON, body == null ? new byte[0] : body));
            try (Response answer = manager.getClient().newCall(builder.build()).execute()) {
                String data = answer.body() == null ? "" : answer.body().string();
                if (!answer.isSuccessful()) {
                    fail(response, answer.code(), answer.message());
                } else if (NetUtils.parseIntSafe(answer.header("ResultCode", "0")) != 0) {
                    fail(response, NetUtils.parseIntSafe(answer.header("ResultCode")), data);
                } else {
                    response.message = answer.message();
                    int modeId = NetUtils.getIdFromPath(url);
                    String md5 = Md5Util.md5Hex(data);
                    for (RequestInterceptor interceptor : manager.getConfig().getInterceptors()) {
                        interceptor.intercept(response, data, modeId, md5);
                    }
                }
            }
        } catch (IOException e) {
            fail(response, RequestStats.getErrorCode(e), e.getMessage());
        } catch (HttpException | IllegalArgumentException e) {
            fail(response, RequestStats.ERROR_CODE_CONNECT, e.getMessage());
        }
        return response;
    }

    public void execute(FileDownloadListener listener) {
        new DownloadTask(url, listener).start(manager.getClient());
    }

    private static void fail(HttpResponse<?> response, int code, String message) {
        response.status = code;
        response.code = code;
        response.message = message;
    }
}
