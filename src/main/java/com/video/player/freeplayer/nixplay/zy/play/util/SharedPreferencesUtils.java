/*
 * Wraps one private SharedPreferences file, so callers read and write single values by key without
 * naming the file. Each getter returns the given default when the key is absent. Each setter saves
 * with apply, which updates memory at once and writes to disk in the background, so a read right
 * after a write already sees the new value. A key must be read with the same type it was written
 * with.
 */
package com.video.player.freeplayer.nixplay.zy.play.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value store: one preferences file for every screen.
 */
public class SharedPreferencesUtils {
    /**
     * Renaming this would start every user on an empty store, because the old file would no longer
     * be read.
     */
    private static final String PREFS_NAME = "play_x_preferences";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return getPreferences(context).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }
}
