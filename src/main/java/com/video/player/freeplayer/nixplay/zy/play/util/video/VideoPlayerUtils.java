package com.video.player.freeplayer.nixplay.zy.play.util.video;

import android.content.Context;

import com.video.player.freeplayer.nixplay.zy.play.util.SharedPreferencesUtils;

/**
 * Remembers whether the video player's first-run guide was shown.
 */
public class VideoPlayerUtils {
    private static final String SHOWN_GUIDE = "SHOWN_GUIDE_VIDEO_PLAYER";

    public static boolean isShownGuide(Context context) {
        return SharedPreferencesUtils.getBoolean(context, SHOWN_GUIDE, false);
    }

    public static void setShownGuide(Context context) {
        SharedPreferencesUtils.putBoolean(context, SHOWN_GUIDE, true);
    }
}
