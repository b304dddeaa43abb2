package com.video.player.freeplayer.nixplay.zy.play.data.entity.music;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Objects;

/**
 * A song from the media store, or one built straight from a file (id -1). The date is in seconds,
 * as the media store gives it.
 */
public class MusicInfo implements Serializable {
    /**
     * The class has no serialVersionUID, so adding or changing fields breaks reading copies
     * serialized before the change.
     */
    private long id;
    private String uri;
    private String path;
    /**
     * The name starts empty rather than null until it is set.
     */
    private String displayName = "";
    private String artist;
    private String album;
    private long duration;
    private long size;
    private long date;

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

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    /**
     * Copies from the service, the intent and the media store stand for the same song when their
     * id and path agree.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MusicInfo)) return false;
        MusicInfo that = (MusicInfo) o;
        // Other fields are ignored, so copies that differ in name or duration still match. Two
        // file-built songs, both id -1, match only when their paths agree.
        return id == that.id && Objects.equals(path, that.path);
    }

    @Override
    public int hashCode() {
        // This hashes the same two fields that equals compares, as hashed collections require.
        return Objects.hash(id, path);
    }

    @NonNull
    @Override
    public String toString() {
        return "MusicInfo{id=" + id + ", displayName=" + displayName + ", path=" + path + ", uri=" + uri + "}";
    }
}
