package com.video.player.freeplayer.nixplay.zy.play.data.entity.music;

/**
 * An album of the media store, by its name.
 */
public class MusicAlbum {
    private final String albumName;

    /**
     * No equals is defined, so two albums with the same name are still different objects.
     */
    public MusicAlbum(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumName() {
        return albumName;
    }
}
