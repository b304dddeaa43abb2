/*
 * Holds one suggested app as Gson reads it, each field filled from the JSON key named in its
 * SerializedName. It has only getters, so its values come from parsing alone. A key missing from
 * the JSON leaves its field null, or false for is_free.
 */
package com.video.player.freeplayer.nixplay.zy.play.data.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One suggested app from the remote config key "list_suggest_app", JSON
 * {"list_app":[{"title":…,"description":[…],"background_cover_url":…,"google_play_url":…,"is_free":…}]}.
 */
public class SuggestApp {
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private List<String> description;
    @SerializedName("background_cover_url")
    private String backgroundCoverUrl;
    @SerializedName("google_play_url")
    private String googlePlayUrl;
    @SerializedName("is_free")
    private boolean free;

    public String getTitle() {
        return title;
    }

    public List<String> getDescription() {
        return description;
    }

    public String getBackgroundCoverUrl() {
        return backgroundCoverUrl;
    }

    public String getGooglePlayUrl() {
        return googlePlayUrl;
    }

    public boolean isFree() {
        return free;
    }
}
