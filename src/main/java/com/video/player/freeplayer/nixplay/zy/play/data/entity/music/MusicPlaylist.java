package com.video.player.freeplayer.nixplay.zy.play.data.entity.music;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.video.player.freeplayer.nixplay.zy.play.util.constant.AppConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * A music playlist, keyed by its creation time. The item type is the shared view mode, 1 list or
 * 2 grid, so every row follows the mode the playlist tab sets.
 */
public class MusicPlaylist implements MultiItemEntity {
    /**
     * Static, so one assignment switches the item type of every playlist at once, including ones
     * already in an adapter.
     */
    public static int viewMode = AppConstant.ViewMode.VIEW_MODE_LIST;

    private String playlistName;
    private long dateAdded;
    /**
     * The order of these ids is the order in which the playlist's songs are listed.
     */
    private List<Long> musicIdList = new ArrayList<>();

    public MusicPlaylist() {
    }

    public MusicPlaylist(String playlistName, long dateAdded, List<Long> musicIdList) {
        this.playlistName = playlistName;
        this.dateAdded = dateAdded;
        // The list is kept as passed, not copied, so later edits by the caller show up here.
        this.musicIdList = musicIdList;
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

    public List<Long> getMusicIdList() {
        return musicIdList;
    }

    @Override
    public int getItemType() {
        // This is read on every call, so a new viewMode applies at the next bind without
        // rebuilding the playlists.
        return viewMode;
    }
}
