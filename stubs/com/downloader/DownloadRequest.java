/*
 * Runs one HTTP download into dirPath/fileName on a worker thread, with start, progress, cancel,
 * completion and error posted to the main thread. Unlike PRDownloader, which can pause and resume
 * a download, this stub never calls the pause listener and always fetches from the first byte.
 */
package com.downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Part of the PRDownloader replacement: one download, run by start() on a worker thread. Every
 * listener is called on the main thread.
 */
public class DownloadRequest {
    private final String url;
    private final String dirPath;
    private final String fileName;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnPauseListener onPauseListener;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;
    volatile boolean cancelled;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        onPauseListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    /**
     * Starts the download and returns its id at once; the outcome reaches the listener later.
     */
    public int start(OnDownloadListener listener) {
        int id = PRDownloader.nextId();
        PRDownloader.REQUESTS.put(id, this);
        PRDownloader.sExecutor.execute(() -> run(id, listener));
        return id;
    }

    private void run(int id, OnDownloadListener listener) {
        post(() -> {
            if (onStartOrResumeListener != null) onStartOrResumeListener.onStartOrResume();
        });
        File file = new File(dirPath, fileName);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(true);
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                fail(id, listener, new Error("HTTP " + code + " " + connection.getResponseMessage()));
                return;
            }
            long total = connection.getContentLengthLong();
            long received = 0;
            byte[] buffer = new byte[8192];
            // Bytes go straight into the target file here, while PRDownloader writes a temporary
            // file and renames it when the download completes.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (cancelled) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    received += n;
                    Progress progress = new Progress(received, total);
                    post(() -> {
                        if (onProgressListener != null) onProgressListener.onProgress(progress);
                    });
                }
            }
            if (cancelled) {
                file.delete();
                post(() -> {
                    if (onCancelListener != null) onCancelListener.onCancel();
                });
                return;
            }
            PRDownloader.REQUESTS.remove(id);
            post(listener::onDownloadComplete);
        } catch (Exception e) {
            file.delete();
            fail(id, listener, new Error(String.valueOf(e.getMessage())));
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private void fail(int id, OnDownloadListener listener, Error error) {
        PRDownloader.REQUESTS.remove(id);
        post(() -> listener.onError(error));
    }

    private static void post(Runnable runnable) {
        PRDownloader.sMainHandler.post(runnable);
    }
}
