package com.video.player.freeplayer.nixplay.zy.play.data.entity.video;

/**
 * A watched video; its id is the video's id.
 */
public class VideoHistory {
    private final VideoInfo video;

    public VideoHistory(VideoInfo video) {
        this.video = video;
    }

    /**
     * This reads through to the video, so a null video fails here rather than in the constructor.
     */
    public long getId() {
        return video.getId();
    }

    public VideoInfo getVideo() {
        return video;
    }
}
