package com.dalneno.http.core;

import android.os.Handler;
import android.os.Looper;

import com.dalneno.http.core.download.FileDownloadListener;
import com.dalneno.http.util.FileUtils;
import com.dalneno.http.util.RequestStats;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One file download on a worker thread. The body goes into a ".part" file that is renamed to the
 * listener's file when complete; the listener hears everything on the main thread.
 */
public class DownloadTask implements Callback {

    private final String url;
    private final FileDownloadListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DownloadTask(String url, FileDownloadListener listener) {
        this.url = url;
        this.listener = listener;
    }

    public String getUrl() {
        return url;
    }

    public void start(OkHttpClient client) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            error(RequestStats.ERROR_CODE_CONNECT, "bad url: " + url, null);
            return;
        }
        client.newCall(new Request.Builder().url(httpUrl).build()).enqueue(this);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        error(RequestStats.getErrorCode(e), e.getMessage(), e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        final File file = listener.getFile();
        File part = new File(file.getPath() + ".part");
        try (ResponseBody body = response.body()) {
            if (!response.isSuccessful()) {
                error(response.code(), response.message(), null);
                return;
            }
            final String message = response.message();
            handler.post(() -> listener.onResponse(this, message));
            final long total = body.contentLength();
            long done = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    final long progress = done;
                    handler.post(() -> listener.onProgress(progress, total, file.getName()));
                }
            }
            // Another download of the same file may have finished first: its file is kept.
            if (!FileUtils.renameFile(part, file.getPath()) && !file.exists()) {
                throw new IOException("can't rename " + part + " to " + file);
            }
            handler.post(() -> listener.onDownloaded(file, url));
        } catch (IOException e) {
            error(RequestStats.getErrorCode(e), e.getMessage(), e);
        } finally {
            part.delete();
        }
    }

    private void error(final int code, final String message, final Exception e) {
        handler.post(() -> listener.onError(this, code, message, e));
    }
}
