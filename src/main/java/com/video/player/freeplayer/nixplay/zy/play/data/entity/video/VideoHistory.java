package com.video.player.freeplayer.nixplay.zy.play.data.entity.video;

/**
 * A watched video and when it was last played (ms); its id is the video's id.
 */
public class VideoHistory {
    private final VideoInfo video;
    private final long timePlayed;

    public VideoHistory(VideoInfo video, long timePlayed) {
        this.video = video;
        this.timePlayed = timePlayed;
    }

    public long getId() {
        return video.getId();
    }

    public VideoInfo getVideo() {
        return video;
    }

    public long getTimePlayed() {
        return timePlayed;
    }
}
