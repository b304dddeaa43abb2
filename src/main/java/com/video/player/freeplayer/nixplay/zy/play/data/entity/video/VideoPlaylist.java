/*
 * Holds a video playlist row as an object: its name, its creation-time key and its ids in order.
 * Unlike MusicPlaylist it has no view mode and no empty constructor, so it is built only with all
 * three values.
 */
package com.video.player.freeplayer.nixplay.zy.play.data.entity.video;

import java.util.ArrayList;
import java.util.List;

/**
 * A video playlist, keyed by its creation time.
 */
public class VideoPlaylist {
    private String playlistName;
    private long dateAdded;
    private List<Long> videoIdList = new ArrayList<>();

    public VideoPlaylist(String playlistName, long dateAdded, List<Long> videoIdList) {
        this.playlistName = playlistName;
        this.dateAdded = dateAdded;
        this.videoIdList = videoIdList;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    /**
     * The list is returned as held, so edits change this playlist in memory; they reach the
     * database only through updateVideoListForPlaylist.
     */
    public List<Long> getVideoIdList() {
        return videoIdList;
    }
}
