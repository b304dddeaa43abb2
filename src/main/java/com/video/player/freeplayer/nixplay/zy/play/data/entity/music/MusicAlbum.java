package com.video.player.freeplayer.nixplay.zy.play.data.entity.music;

import java.util.List;

/**
 * An album and its songs, grouped from the media store.
 */
public class MusicAlbum {
    private final String albumName;
    private final String artist;
    private final List<MusicInfo> musicList;

    public MusicAlbum(String albumName, String artist, List<MusicInfo> musicList) {
        this.albumName = albumName;
        this.artist = artist;
        this.musicList = musicList;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getArtist() {
        return artist;
    }

    public List<MusicInfo> getMusicList() {
        return musicList;
    }
}
