/*
 * Resolves a link into HD and SD addresses by asking LinkCatcher first with the argument 2, then
 * retrying with the stored user agent if that first attempt fails or asks for login. The result
 * reaches the caller through a ResponseCallback, and an unsuccessful retry reports two empty
 * strings. Call setUserAgent before getVideoFrom so the retry carries it.
 */
package com.video.player.freeplayer.nixplay.zy.play.util.download;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class LinkCatcherHelper {
    /**
     * Used only by the fallback request; it stays null until setUserAgent runs.
     */
    private String ua;
    private static boolean requireLogin;
    public LinkCatcherHelper() {

    }
    public void setUserAgent(String ua) {
        this.ua = ua;
    }
    public void getVideoFrom(final String link, final ResponseCallback callback) {
        // Cleared on each call and set true only when the fallback asks for login; it is static,
        // so every instance shares it.
        requireLogin = false;
        // Only the first result of each call goes on, so done() fires once and one fallback at most.
        AtomicBoolean first = new AtomicBoolean(), answered = new AtomicBoolean();
        ResponseCallback once = (hd, sd) -> {
            if (!answered.getAndSet(true)) callback.done(hd, sd);
        };
        LinkCatcher.getInstance().getLinkFrom(link, new LinkCatcherCallback<HashMap<String , String>>() {
            @Override
            public void loadSuccess(HashMap<String , String> data, String name) {
                if (!first.getAndSet(true)) once.done(data.get("hd"), data.get("sd"));
            }
            @Override
            public void loadFailed() {
                if (!first.getAndSet(true)) supportForGetVideo(link, once);
            }

            @Override
            public void needLogin() {
                if (!first.getAndSet(true)) supportForGetVideo(link, once);
            }
        }, 2);
    }
    /**
     * Failure and login demand both report empty strings, so callers must treat "" as no link.
     */
    private synchronized void supportForGetVideo(String link, final ResponseCallback callback) {
        LinkCatcher.getInstance().getLinkFrom(link, new LinkCatcherCallback<HashMap<String , String>>() {
            @Override
            public void loadSuccess(HashMap<String , String> data, String name) {
                callback.done(data.get("hd"), data.get("sd"));
            }
            @Override
            public void loadFailed() {
                callback.done("", "");
            }

            @Override
            public void needLogin() {
                callback.done("", "");
                requireLogin = true;
            }
        }, ua);
    }
}
