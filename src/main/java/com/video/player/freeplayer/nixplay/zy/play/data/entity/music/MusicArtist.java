package com.video.player.freeplayer.nixplay.zy.play.data.entity.music;

/**
 * An artist of the media store, by name.
 */
public class MusicArtist {
    private final String artistName;

    /**
     * No equals is defined, so two artists with the same name are still different objects.
     */
    public MusicArtist(String artistName) {
        this.artistName = artistName;
    }

    public String getArtistName() {
        return artistName;
    }
}
