package com.video.player.freeplayer.nixplay.zy.play.data.entity.music;

/**
 * A played song and when it was last played (ms); its id is the song's id.
 */
public class MusicHistory {
    private final MusicInfo music;
    private final long timePlayed;

    public MusicHistory(MusicInfo music, long timePlayed) {
        this.music = music;
        this.timePlayed = timePlayed;
    }

    public long getId() {
        return music.getId();
    }

    public MusicInfo getMusic() {
        return music;
    }

    public long getTimePlayed() {
        return timePlayed;
    }
}
