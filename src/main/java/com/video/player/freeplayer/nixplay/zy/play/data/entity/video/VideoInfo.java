/*
 * Holds one video's details for lists and playback, set field by field by whoever builds it. Being
 * Serializable, a whole object can be put into a bundle or intent extra. Unlike MusicInfo it does
 * not override equals, so two copies of the same video are equal only when they are the same
 * object.
 */
package com.video.player.freeplayer.nixplay.zy.play.data.entity.video;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * A video from the media store or a file. The date is in ms; the resolution reads "WxH".
 */
public class VideoInfo implements Serializable {
    private long id;
    private String uri;
    private String path;
    /**
     * displayName and resolution start as "" rather than null, so text views and string checks
     * work before any setter runs.
     */
    private String displayName = "";
    private long size;
    private long duration;
    private long date;
    private String resolution = "";

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    @NonNull
    @Override
    public String toString() {
        // Only the identifying fields are printed; size, duration, date and resolution are left
        // out.
        return "VideoInfo{id=" + id + ", displayName=" + displayName + ", path=" + path + ", uri=" + uri + "}";
    }
}
