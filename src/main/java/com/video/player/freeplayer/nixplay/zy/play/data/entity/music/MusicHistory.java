package com.video.player.freeplayer.nixplay.zy.play.data.entity.music;

/**
 * A played song; its id is the song's id.
 */
public class MusicHistory {
    private final MusicInfo music;

    public MusicHistory(MusicInfo music) {
        this.music = music;
    }

    /**
     * Takes its id from the wrapped song and throws if that song is null.
     */
    public long getId() {
        return music.getId();
    }

    public MusicInfo getMusic() {
        return music;
    }
}
