package com.dalneno.http.core.download;

import com.dalneno.http.HttpLog;
import com.dalneno.http.core.DownloadTask;

import java.io.File;

/**
 * Receives a download into folder/fileName, on the main thread: onResponse when the server
 * answers, onProgress per chunk, then onDownloaded or onError.
 */
public abstract class FileDownloadListener {

    private final String folder;
    private final String fileName;

    public FileDownloadListener(String folder, String fileName) {
        this.folder = folder;
        this.fileName = fileName;
    }

    public File getFile() {
        return new File(folder, fileName);
    }

    public void onResponse(DownloadTask task, String response) {
        HttpLog.error("download " + task.getUrl() + ": " + response);
    }

    public void onProgress(long progress, long total, String name) {
    }

    public void onDownloaded(File file, String url) {
        HttpLog.error("downloaded " + url + " to " + file);
    }

    public abstract void onError(DownloadTask task, int code, String message, Exception e);
}
