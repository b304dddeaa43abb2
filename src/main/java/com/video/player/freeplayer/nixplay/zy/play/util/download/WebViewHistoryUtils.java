package com.video.player.freeplayer.nixplay.zy.play.util.download;

import android.content.Context;

import com.video.player.freeplayer.nixplay.zy.play.util.SharedPreferencesUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The browser's visited pages, oldest first, each once; a revisit moves a page to the end.
 */
public class WebViewHistoryUtils {
    private static final String HISTORY_SEARCH = "HISTORY_SEARCH_WEB";

    public static List<String> getAllHistorySearch(Context context) {
        List<String> history = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(SharedPreferencesUtils.getString(context, HISTORY_SEARCH, "[]"));
            for (int i = 0; i < array.length(); i++) {
                history.add(array.getString(i));
            }
        } catch (JSONException ignored) {
        }
        return history;
    }

    public static void putHistorySearch(Context context, Collection<String> history) {
        SharedPreferencesUtils.putString(context, HISTORY_SEARCH, new JSONArray(history).toString());
    }

    public static void addHistorySearch(Context context, String url) {
        List<String> history = getAllHistorySearch(context);
        history.remove(url);
        history.add(url);
        putHistorySearch(context, history);
    }
}
