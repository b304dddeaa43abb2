package com.downloader;

/**
 * Part of the PRDownloader replacement: a listener called on the main thread.
 */
public interface OnProgressListener {
    void onProgress(Progress progress);
}
