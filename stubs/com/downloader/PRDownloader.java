package com.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Replacement for PRDownloader (not served by the registries here): an HTTP download into a
 * folder on a worker thread, with its listeners called on the main thread. Only the members the
 * app calls.
 */
public final class PRDownloader {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    static final Map<Integer, DownloadRequest> REQUESTS = new ConcurrentHashMap<>();
    static ExecutorService sExecutor;
    static Handler sMainHandler;

    private PRDownloader() {
    }

    /**
     * Sets up the worker threads and the main-thread handler; call once, from the Application.
     */
    public static void initialize(Context context) {
        if (sExecutor == null) {
            sExecutor = Executors.newFixedThreadPool(3);
            sMainHandler = new Handler(Looper.getMainLooper());
        }
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    /**
     * Stops the download with this id; its cancel listener is called once the worker notices.
     */
    public static void cancel(int downloadId) {
        DownloadRequest request = REQUESTS.remove(downloadId);
        if (request != null) {
            request.cancelled = true;
        }
    }

    static int nextId() {
        return NEXT_ID.getAndIncrement();
    }
}
