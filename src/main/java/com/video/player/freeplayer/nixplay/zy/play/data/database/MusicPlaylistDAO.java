/*
 * Ties the shared playlist logic to the music playlist table and builds MusicPlaylist objects from
 * its rows; the id list update is the base method under a music name.
 */
package com.video.player.freeplayer.nixplay.zy.play.data.database;

import android.database.sqlite.SQLiteOpenHelper;

import com.video.player.freeplayer.nixplay.zy.play.data.entity.music.MusicPlaylist;

import java.util.List;

public class MusicPlaylistDAO extends PlaylistDAO<MusicPlaylist> {

    MusicPlaylistDAO(SQLiteOpenHelper helper) {
        super(helper, TABLE_MUSIC_PLAYLIST);
    }

    @Override
    protected MusicPlaylist newPlaylist(String name, long dateAdded, List<Long> idList) {
        return new MusicPlaylist(name, dateAdded, idList);
    }

    public void updateMusicListForPlaylist(long dateAdded, List<Long> musicIdList) {
        updateIdList(dateAdded, musicIdList);
    }
}
