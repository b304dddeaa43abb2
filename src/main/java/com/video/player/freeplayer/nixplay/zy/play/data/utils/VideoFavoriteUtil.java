/*
 * Keeps favourite video ids in SharedPreferences as a string set under one key, and
 * VideoDataRepository filters favourites with it. Reads parse each entry back into a Long. A
 * change copies the stored set, edits the copy and writes it back with apply.
 */
package com.video.player.freeplayer.nixplay.zy.play.data.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.video.player.freeplayer.nixplay.zy.play.util.SharedPreferencesUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * The ids of the videos marked favourite.
 */
public class VideoFavoriteUtil {
    private static final String FAVORITE_VIDEO_ID = "FAVORITE_VIDEO_ID";

    public static Set<Long> getAllFavoriteVideoId(Context context) {
        Set<Long> ids = new HashSet<>();
        // A key that has never been written falls back to the empty default, which gives an empty
        // result.
        for (String id : SharedPreferencesUtils.getPreferences(context).getStringSet(FAVORITE_VIDEO_ID, new HashSet<>())) {
            ids.add(Long.parseLong(id));
        }
        return ids;
    }

    /**
     * Adds the id when favorite is true, removes it otherwise.
     */
    public static synchronized void addFavoriteVideoId(Context context, long id, boolean favorite) {
        SharedPreferences preferences = SharedPreferencesUtils.getPreferences(context);
        // The set returned by getStringSet must not be modified in place, so a copy is edited.
        // synchronized stops two changes in this process from both reading the old set, which
        // would lose one of them.
        Set<String> ids = new HashSet<>(preferences.getStringSet(FAVORITE_VIDEO_ID, new HashSet<>()));
        if (favorite) ids.add(String.valueOf(id));
        else ids.remove(String.valueOf(id));
        // Re-adding a favourite or removing a missing one writes the same set back.
        preferences.edit().putStringSet(FAVORITE_VIDEO_ID, ids).apply();
    }

    public static boolean checkFavoriteVideoIdExisted(Context context, long id) {
        // The whole set is parsed again on every check.
        return getAllFavoriteVideoId(context).contains(id);
    }
}
