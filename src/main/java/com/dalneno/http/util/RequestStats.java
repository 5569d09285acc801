/*
 * Builds one statistics record per HTTP exchange and hands it to SdkInitializer.report. Timing and
 * sizes come from OkHttp's network response headers, host and path from the request, and network
 * type, version name and channel from NetUtils, AppInfo and HttpManager. getErrorCode maps an
 * IOException to one of the negative codes defined here. Any exception thrown while building or
 * reporting is logged and swallowed.
 */
package com.dalneno.http.util;

import android.content.Context;
import android.text.TextUtils;

import com.dalneno.analytics.sdk.SdkInitializer;
import com.dalneno.http.HttpManager;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * <p><b>Summary:</b><br/>
 * 请求数据统计
 *
 */
public class RequestStats {

    /**
     * Negative codes mark failures that have no HTTP status; -1000 is the fallback for
     * IOExceptions that are not matched more specifically.
     */
    public static final int ERROR_CODE_CONNECT = -1000;
    public static final int ERROR_CODE_TIMEOUT = -999;
    public static final int ERROR_CODE_UNKNOWN_HOST = -998;
    public static final int ERROR_CODE_CANCEL = -997;

    public static String getHostIp(String hostName) {
        String host = "0.0.0.0";
        try {
            String ipAddress = InetAddress.getByName(hostName).toString();
            int startIndex = ipAddress.indexOf("/");
            host = ipAddress.substring(startIndex + 1);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return host;
    }

    public static void reportRequest(Context context, Response response, Request request, int type, int errorCode) {
        try {
            SdkInitializer.StatsRecord statsRecord = new SdkInitializer.StatsRecord();
            if (response != null) {
                // networkResponse() is null for a response served only from cache; then no timing
                // or size is recorded and the request passed in is used.
                response = response.networkResponse();
                if (response != null) {
                    // OkHttp adds these sent/received millisecond headers to network responses. If
                    // both are absent, the defaults give a duration of 0 - (-1) = 1 and a
                    // startTime of -1.
                    String requestSentTimeString = response.header("OkHttp-Sent-Millis", "-1");
                    String responseReceivedTimeString = response.header("OkHttp-Received-Millis", "0");

                    // Example: sent at 1000 and received at 1250 gives a duration of 250 ms; the
                    // long difference is cast to int.
                    int elapsedTime = (int) (Long.parseLong(responseReceivedTimeString) - Long.parseLong(requestSentTimeString));
                    String contentLengthString = response.header("Content-Length");

                    statsRecord.duration = elapsedTime;
                    statsRecord.responseLength = TextUtils.isEmpty(contentLengthString) ? -1 : Long.parseLong(contentLengthString);
                    statsRecord.startTime = Long.parseLong(requestSentTimeString);
                    statsRecord.resultCode = response.header("ResultCode");

                    // The network response's request is the one actually sent, including headers
                    // added by interceptors and any redirect target.
                    request = response.request();
                }
            }
            if (request != null) {
                String contentLengthString = request.header("Content-Length");
                statsRecord.url = request.url().host();
                statsRecord.path = request.url().url().getPath();
                // statsRecord.url holds only the host name, and that name is resolved here to an
                // IP string.
                statsRecord.host = getHostIp(statsRecord.url);
                statsRecord.requestLength = TextUtils.isEmpty(contentLengthString) ? -1 : Long.parseLong(contentLengthString);
            }
            statsRecord.type = type;
            statsRecord.errorCode = errorCode;
            statsRecord.netType = NetUtils.getNetworkType(context).value();
            statsRecord.versionName = AppInfo.getVersionName(context);
            statsRecord.channel = HttpManager.getInstance().getChannel();
            SdkInitializer.report(context, statsRecord);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * InterruptedIOException also covers socket timeouts, since SocketTimeoutException extends it.
     * Any other IOException becomes ERROR_CODE_CONNECT.
     */
    public static int getErrorCode(IOException e) {
        int errorCode = ERROR_CODE_CONNECT;
        if (e instanceof InterruptedIOException) {
            errorCode = ERROR_CODE_TIMEOUT;
        } else if (e instanceof UnknownHostException) {
            errorCode = ERROR_CODE_UNKNOWN_HOST;
        }
        return errorCode;
    }
}
