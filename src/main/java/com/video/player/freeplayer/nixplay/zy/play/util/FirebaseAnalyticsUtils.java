/*
 * Static helpers that send analytics events through Firebase Analytics. Each method looks up the
 * FirebaseAnalytics instance for the given context, fills a fresh Bundle with string or boolean
 * parameters, and logs one event; no state is kept between calls. The constants supply shared
 * parameter keys and event names. The rating, error, web search, screen view and RTL helpers use
 * fixed event names, while the others take the name from the caller. The error helper also
 * attaches a device description built from Build fields and display metrics.
 */
package com.video.player.freeplayer.nixplay.zy.play.util;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsUtils {
    /**
     * Shared parameter keys. PARAM_EVENT_TYPE is written by the rating, click, play, error and web
     * search helpers.
     */
    public static final String PARAM_COMMENT = "comment";
    public static final String PARAM_STAR = "star";
    public static final String PARAM_EVENT_TYPE = "event_type";

    /**
     * Event names sent to Firebase. This class itself logs only EVENT_PROX_RATING_LAYOUT,
     * EVENT_PROX_VIDEO_PLAYER and EVENT_PROX_WEB_SEARCH; the others reach Firebase only when a
     * caller passes them as an event name.
     */
    public static final String EVENT_PROX_RATING_LAYOUT = "prox_rating_layout";
    public static final String EVENT_PROX_HOME_LAYOUT = "prox_home_layout";
    public static final String EVENT_PROX_SETTING = "prox_setting";
    public static final String EVENT_PROX_COIN = "prox_coin";
    public static final String EVENT_PROX_VIDEO_LAYOUT = "prox_video_layout";
    public static final String EVENT_PROX_VIDEO_HISTORY = "prox_video_history";
    public static final String EVENT_PROX_VIDEO_HISTORY_MORE = "prox_video_history_more_icon";
    public static final String EVENT_PROX_VIDEO_FOLDER = "prox_video_folder";
    public static final String EVENT_PROX_VIDEO_FOLDER_MORE = "prox_video_folder_more_icon";
    public static final String EVENT_PROX_VIDEO_LOCK = "prox_video_lock";
    public static final String EVENT_PROX_VIDEO_PLAYER = "prox_video_player";
    public static final String EVENT_PROX_VIDEO_MORE = "prox_video_more_icon";
    public static final String EVENT_PROX_VIDEO_PLAYLIST = "prox_video_playlist";
    public static final String EVENT_PROX_VIDEO_PLAYLIST_MORE = "prox_video_playlist_more_icon";
    public static final String EVENT_PROX_DOWNLOAD_LAYOUT = "prox_download_layout";
    public static final String EVENT_PROX_MUSIC_LAYOUT = "prox_music_layout";
    public static final String EVENT_PROX_MUSIC_MORE = "prox_music_more_icon";
    public static final String EVENT_PROX_MUSIC_PLAYER = "prox_music_player";
    public static final String EVENT_PROX_WEB_SEARCH = "prox_web_search";
    public static final String EVENT_PROX_MUSIC_HISTORY = "prox_music_history";
    public static final String EVENT_PROX_MUSIC_HISTORY_MORE = "prox_music_history_more_icon";
    public static final String EVENT_PROX_MUSIC_PLAYLIST = "prox_music_playlist";
    public static final String EVENT_PROX_MUSIC_PLAYLIST_MORE = "prox_music_playlist_more_icon";

    /**
     * Logs eventName with exactly three string parameters, written in order. If two keys are
     * equal, the later value overwrites the earlier one in the Bundle, so the event carries fewer
     * parameters.
     */
    public static void putEvent(Context context, String eventName, String key1, String value1, String key2, String value2, String key3, String value3){
        // The analytics object is fetched again on every call rather than cached in a field, and
        // every helper below does the same.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString(key1, value1);
        bundle.putString(key2, value2);
        bundle.putString(key3, value3);

        firebaseAnalytics.logEvent(eventName, bundle);
    }

    /**
     * Rating event: the event type, the star and the comment go to event_type, star and comment,
     * all as strings.
     */
    public static void putEventRating(Context context, String eventType, String star, String comment){
        putEvent(context, EVENT_PROX_RATING_LAYOUT, PARAM_EVENT_TYPE, eventType, PARAM_STAR, star, PARAM_COMMENT, comment);
    }

    /**
     * Logs the caller's event name with a single event_type parameter. For example, passing
     * EVENT_PROX_SETTING and "open" sends prox_setting with event_type=open.
     */
    public static void putEventClick(Context context, String eventName, String value){
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_EVENT_TYPE, value);

        firebaseAnalytics.logEvent(eventName, bundle);
    }

    /**
     * Uses Firebase's predefined screen view event and key constants, passing the same string as
     * both screen name and screen class.
     */
    public static void putScreenChecking(Context context, String screenName){
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenName);

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    /**
     * Logs the caller's event with file name, file extension and a fixed event_type of "OnCreate".
     */
    public static void putEventPlay(Context context, String event, String name, String formatName){
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("file_name", name);
        bundle.putString("file_extension", formatName);
        bundle.putString(PARAM_EVENT_TYPE, "OnCreate");

        firebaseAnalytics.logEvent(event, bundle);
    }

    /**
     * Same as the four-argument overload, but also adds file_from_other_app, stored as a boolean
     * rather than a string.
     */
    public static void putEventPlay(Context context, String event, String name, String formatName, boolean fromOtherApp){
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("file_name", name);
        bundle.putString("file_extension", formatName);
        bundle.putBoolean("file_from_other_app", fromOtherApp);
        bundle.putString(PARAM_EVENT_TYPE, "OnCreate");

        firebaseAnalytics.logEvent(event, bundle);
    }

    /**
     * Always logs under prox_video_player with event_type play_error, so filtering on event_type
     * separates these reports from any other prox_video_player events.
     */
    public static void putEventVideoError(Context context, String typePlay, String error){
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("error_message", error);
        bundle.putString("type_play", typePlay);
        // The device summary is built as a StringBuilder and stored here as a single string
        // parameter.
        bundle.putString("device_info", getDeviceInfo(context).toString());
        bundle.putString(PARAM_EVENT_TYPE, "play_error");

        firebaseAnalytics.logEvent(EVENT_PROX_VIDEO_PLAYER, bundle);
        // Also writes the error message to logcat under the player_debug tag.
        Log.d("player_debug", " putEventVideoError: error = " + error);
    }

    /**
     * Logs prox_web_search with the given url and a fixed event_type of WebSearch.
     */
    public static void putEventWebView(Context context, String url){
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString(PARAM_EVENT_TYPE, "WebSearch");

        firebaseAnalytics.logEvent(EVENT_PROX_WEB_SEARCH, bundle);
    }

    /**
     * Logs a Screen_RTL event whose only parameter is the isRTL boolean.
     */
    public static void putEventRTL(Context context, boolean isRtl){
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isRTL", isRtl);

        firebaseAnalytics.logEvent("Screen_RTL", bundle);
    }

    /**
     * Builds a one-line device summary holding SDK level, model, manufacturer and display size, in
     * the shape "VERSION OS: 30, MODEL: m, MANUFACTURER: f, DISPLAY SIZE: 2400x1080".
     */
    private static StringBuilder getDeviceInfo(Context context){
        StringBuilder data = new StringBuilder();
        data.append("VERSION OS: ").append(android.os.Build.VERSION.SDK_INT)
                .append(", MODEL: ").append(android.os.Build.MODEL)
                .append(", MANUFACTURER: ").append(android.os.Build.MANUFACTURER);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Height is written before width, and resource metrics follow the current orientation. A
        // screen 1080 wide and 2400 tall in portrait shows as 2400x1080, and the same device in
        // landscape shows as 1080x2400.
        data.append(", DISPLAY SIZE: ").append(metrics.heightPixels).append('x').append(metrics.widthPixels);
        return data;
    }
}
