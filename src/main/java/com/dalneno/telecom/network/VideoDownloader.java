/*
 * Downloads a video into the StoragePaths.VIDEO folder under a file name built from its server id,
 * reusing a file already there. A DownloadListener gets progress, success or error. Download
 * results are reported to the application as numeric status codes through reportStatus.
 */
package com.dalneno.telecom.network;

import android.content.Context;
import android.text.TextUtils;

import com.dalneno.http.HttpManager;
import com.dalneno.http.core.download.FileDownloadListener;
import com.dalneno.http.core.DownloadTask;
import com.dalneno.telecom.AppApplication;
import com.dalneno.telecom.util.StoragePaths;
import com.dalneno.telecom.model.VideoItem;

import java.io.File;

public class VideoDownloader {

    public void download(final Context context, final VideoItem item, final DownloadListener listener) {
        final String url = item.downloadUrl;
        // A null serverId becomes the text "null", so only an empty id reaches the error below.
        String name = String.valueOf(item.serverId);
        if (TextUtils.isEmpty(name)) {
            if (listener != null) {
                listener.onError("name can't be null");
            }
        } else {
            // "42" becomes "42.mp4", while "42.mp4" is left unchanged.
            if (!name.endsWith(".mp4")) {
                name = name.concat(".mp4");
            }
            // Rejects names with a path separator, e.g. "a/b.mp4", whose getName is "b.mp4", so
            // the file always lands directly inside StoragePaths.VIDEO.
            if (!new File(name).getName().equals(name)) {
                if (listener != null) {
                    listener.onError("invalid name");
                }
                return;
            }
            final File videoFile = new File(StoragePaths.VIDEO, name);
            // An existing file counts as success at once, with no network request and no status
            // report.
            if (videoFile.exists()) {
                if (listener != null) {
                    listener.onSuccess(videoFile);
                }
            } else {
                try {
                    // The listener's super calls are kept so FileDownloadListener still does its
                    // own handling of the file named in its constructor.
                    HttpManager.newRequestBuilder().url(url).build().execute(new FileDownloadListener(StoragePaths.VIDEO, name) {
                        @Override
                        public void onResponse(DownloadTask task, String response) {
                            super.onResponse(task, response);
                            // Status 1 is reported when a response arrives, before completion.
                            reportStatus(context, item, 1);
                        }

                        @Override
                        public void onError(DownloadTask task, int code, String message, Exception e) {
                            if (listener != null) {
                                listener.onError(message);
                            }
                            // super is not called here; the caller is told first, then status 8 is
                            // reported.
                            reportStatus(context, item, 8);
                        }

                        @Override
                        public void onProgress(long progress, long total, String name) {
                            super.onProgress(progress, total, name);
                            if (listener != null) {
                                listener.onProgress(progress, total);
                            }
                        }

                        @Override
                        public void onDownloaded(File file, String url) {
                            super.onDownloaded(file, url);
                            if (listener != null) {
                                listener.onSuccess(file);
                            }
                            // Status 4 is reported after the caller hears of success.
                            reportStatus(context, item, 4);
                        }
                    });
                } catch (Exception e) {
                    // Covers failures thrown while starting the request, which never reach the
                    // callback's onError.
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError(e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * serverId must be decimal integer text and the application object must be an AppApplication,
     * or this call throws.
     */
    private void reportStatus(Context context, VideoItem item, int status) {
        ((AppApplication) context.getApplicationContext()).sendStatByType(Integer.parseInt(item.serverId),status);
    }

    /**
     * Callbacks for one download; every call site checks for null, so passing no listener is
     * allowed.
     */
    public interface DownloadListener {

        void onSuccess(File file);

        void onProgress(long progress, long total);

        void onError(String message);
    }
}
