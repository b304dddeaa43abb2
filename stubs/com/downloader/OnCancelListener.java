package com.downloader;

/**
 * Part of the PRDownloader replacement: a listener called on the main thread.
 */
public interface OnCancelListener {
    void onCancel();
}
