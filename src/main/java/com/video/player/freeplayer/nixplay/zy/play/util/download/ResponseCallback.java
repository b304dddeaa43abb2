/*
 * Receives the HD and SD links resolved for one request.
 */
package com.video.player.freeplayer.nixplay.zy.play.util.download;

public interface ResponseCallback {
    void done(String hd, String sd);
}
