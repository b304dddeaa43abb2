/*
 * Ties the shared playlist logic to the video playlist table, builds VideoPlaylist objects from
 * its rows, and offers the id list update under a video name.
 */
package com.video.player.freeplayer.nixplay.zy.play.data.database;

import android.database.sqlite.SQLiteOpenHelper;

import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoPlaylist;

import java.util.List;

public class VideoPlaylistDAO extends PlaylistDAO<VideoPlaylist> {

    VideoPlaylistDAO(SQLiteOpenHelper helper) {
        super(helper, TABLE_VIDEO_PLAYLIST);
    }

    @Override
    protected VideoPlaylist newPlaylist(String name, long dateAdded, List<Long> idList) {
        return new VideoPlaylist(name, dateAdded, idList);
    }

    public void updateVideoListForPlaylist(long dateAdded, List<Long> videoIdList) {
        updateIdList(dateAdded, videoIdList);
    }
}
