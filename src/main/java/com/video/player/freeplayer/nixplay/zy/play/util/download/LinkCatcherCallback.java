/*
 * One of three outcomes from LinkCatcher, called on its worker thread rather than on the main
 * thread.
 */
package com.video.player.freeplayer.nixplay.zy.play.util.download;

public interface LinkCatcherCallback<T> {
    void loadSuccess(T urlObject, String videoName);
    void loadFailed();
    void needLogin();
}
