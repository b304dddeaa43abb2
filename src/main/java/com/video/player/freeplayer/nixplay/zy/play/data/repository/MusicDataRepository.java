/*
 * Reads songs from the media store and builds albums, artists, favourites, playlist contents and
 * history from that list. Every method except getAllMusicPlaylist runs getAllMusic first, so each
 * call costs a full scan and refreshes the shared MusicDatabaseControl cache. Playlist and history
 * ids come from MyDatabase and are matched against the fresh scan, so ids of songs no longer
 * present are dropped. Results keep the scan's newest-first order, except playlist contents and
 * history, which keep their stored order.
 */
package com.video.player.freeplayer.nixplay.zy.play.data.repository;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.video.player.freeplayer.nixplay.zy.play.data.database.MyDatabase;
import com.video.player.freeplayer.nixplay.zy.play.data.datasource.MusicDatabaseControl;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.music.MusicAlbum;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.music.MusicArtist;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.music.MusicHistory;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.music.MusicInfo;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.music.MusicPlaylist;
import com.video.player.freeplayer.nixplay.zy.play.data.utils.MusicFavoriteUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The songs of the media store, newest first (dates in seconds), and the lists built on them.
 * Each call scans again and refreshes MusicDatabaseControl; call it off the main thread.
 */
public class MusicDataRepository {
    private final Context mContext;

    public MusicDataRepository(Context context) {
        mContext = context;
    }

    public List<MusicInfo> getAllMusic() {
        List<MusicInfo> musics = new ArrayList<>();
        // The projection's order sets the column indexes read below: 0 id, 1 path, 2 name, 3
        // artist, 4 album, 5 duration, 6 size, 7 date added.
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATE_ADDED};
        try (Cursor cursor = mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Audio.Media.DATE_ADDED + " DESC")) {
            // A null cursor from the resolver gives an empty list, and try-with-resources skips
            // closing a null resource.
            while (cursor != null && cursor.moveToNext()) {
                MusicInfo music = new MusicInfo();
                music.setId(cursor.getLong(0));
                // The content uri is derived from the id, e.g. id 42 gives the external audio uri
                // with /42 appended.
                music.setUri(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, music.getId()).toString());
                music.setPath(cursor.getString(1));
                music.setDisplayName(cursor.getString(2));
                music.setArtist(cursor.getString(3));
                music.setAlbum(cursor.getString(4));
                music.setDuration(cursor.getLong(5));
                music.setSize(cursor.getLong(6));
                music.setDate(cursor.getLong(7));
                musics.add(music);
            }
        }
        // The cache is replaced even by a scan with no rows, which leaves it empty.
        MusicDatabaseControl.getInstance().setAllMusics(musics);
        return musics;
    }

    public List<MusicAlbum> getAllAlbum() {
        // distinct keeps each name's first occurrence, so albums come in the order of their newest
        // song.
        return getAllMusic().stream().map(MusicInfo::getAlbum).distinct().map(MusicAlbum::new).collect(Collectors.toList());
    }

    public List<MusicInfo> getAllMusicOfAlbum(MusicAlbum album) {
        // Objects.equals lets an album with a null name match the songs whose album is null.
        return getAllMusic().stream().filter(music -> Objects.equals(album.getAlbumName(), music.getAlbum())).collect(Collectors.toList());
    }

    public List<MusicArtist> getAllArtist() {
        return getAllMusic().stream().map(MusicInfo::getArtist).distinct().map(MusicArtist::new).collect(Collectors.toList());
    }

    public List<MusicInfo> getAllMusicOfArtist(MusicArtist artist) {
        return getAllMusic().stream().filter(music -> Objects.equals(artist.getArtistName(), music.getArtist())).collect(Collectors.toList());
    }

    public List<MusicInfo> getAllFavoriteMusic() {
        Set<Long> favoriteIds = MusicFavoriteUtil.getAllFavoriteMusicId(mContext);
        // Favourite ids are kept apart from the media store; favourites that are no longer scanned
        // are left out.
        return getAllMusic().stream().filter(music -> favoriteIds.contains(music.getId())).collect(Collectors.toList());
    }

    /**
     * The playlist's songs in its order, read again from the database; none for no playlist.
     */
    public List<MusicInfo> getAllMusicOfPlaylist(MusicPlaylist playlist) {
        List<MusicInfo> musics = new ArrayList<>();
        // Only the key of the playlist passed in is used; the id list is read again, so the latest
        // saved order counts.
        MusicPlaylist saved = playlist == null ? null
                : MyDatabase.getInstance(mContext).musicPlaylistDAO().getPlaylistByDateAdded(playlist.getDateAdded());
        if (saved == null) return musics;
        // Collectors.toMap needs distinct ids, which the media store's row ids are.
        Map<Long, MusicInfo> allMusics = getAllMusic().stream().collect(Collectors.toMap(MusicInfo::getId, music -> music));
        for (Long id : saved.getMusicIdList()) {
            // Ids not found are skipped, e.g. a list [5, 9, 2] with song 9 deleted gives songs 5
            // then 2.
            if (allMusics.containsKey(id)) musics.add(allMusics.get(id));
        }
        return musics;
    }

    public List<MusicPlaylist> getAllMusicPlaylist() {
        // Unlike the other methods, this one does no media scan; it returns the stored playlists
        // oldest first.
        return MyDatabase.getInstance(mContext).musicPlaylistDAO().getAllPlaylist();
    }

    /**
     * The played songs still in the media store, the latest first.
     */
    public List<MusicHistory> getAllMusicHistory() {
        List<MusicHistory> histories = new ArrayList<>();
        Map<Long, MusicInfo> allMusics = getAllMusic().stream().collect(Collectors.toMap(MusicInfo::getId, music -> music));
        // The history map's key set keeps its latest-first order.
        for (long id : MyDatabase.getInstance(mContext).musicHistoryDAO().getAllHistory().keySet()) {
            MusicInfo music = allMusics.get(id);
            // A played song no longer on the device has no match and is skipped, while its history
            // row stays in the table.
            if (music != null) histories.add(new MusicHistory(music));
        }
        return histories;
    }

}
