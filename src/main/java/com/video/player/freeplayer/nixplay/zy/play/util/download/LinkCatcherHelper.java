package com.video.player.freeplayer.nixplay.zy.play.util.download;

import java.util.HashMap;

public class LinkCatcherHelper {
    private String ua;
    private static boolean requireLogin;
    public LinkCatcherHelper() {

    }
    public void setUserAgent(String ua) {
        this.ua = ua;
    }
    /**
     * Two attempts are made: this call first, then the ua-based call if it fails or asks for
     * login. The callback fires once, with null for a missing "hd" or "sd" key.
     */
    public void getVideoFrom(final String link, final ResponseCallback callback) {
        // This field is static, so the reset and the flag are shared by every instance.
        requireLogin = false;
        LinkCatcher.getInstance().getLinkFrom(link, new LinkCatcherCallback<HashMap<String , String>>() {
            @Override
            public void loadSuccess(HashMap<String , String> data, String name) {
                callback.done(data.get("hd"), data.get("sd"));
            }
            @Override
            public void loadFailed() {
                supportForGetVideo(link, callback);
            }

            @Override
            public void needLogin() {
                supportForGetVideo(link, callback);
            }
        }, 2);
    }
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
                // The flag is set after done() returns, so the callback still sees false here.
                callback.done("", "");
                requireLogin = true;
            }
        }, ua);
    }
}
