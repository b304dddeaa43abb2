package com.downloader;

/**
 * Part of the PRDownloader replacement: the outcome of a download, on the main thread.
 */
public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
