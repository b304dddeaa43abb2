package com.video.player.freeplayer.nixplay.zy.play.data.entity.music;

import java.util.List;

/**
 * An artist and the songs credited to them, grouped from the media store.
 */
public class MusicArtist {
    private final String artistName;
    private final List<MusicInfo> musicList;

    public MusicArtist(String artistName, List<MusicInfo> musicList) {
        this.artistName = artistName;
        this.musicList = musicList;
    }

    public String getArtistName() {
        return artistName;
    }

    public List<MusicInfo> getMusicList() {
        return musicList;
    }
}
