/*
 * An immutable subtitle cue: its text and the start and end times in ms between which it shows,
 * all fixed by the constructor.
 */
package com.video.player.freeplayer.nixplay.zy.play.data.entity.video;

/**
 * One subtitle cue: its text and when it shows, in ms.
 */
public class VideoSubtitle {
    private final long startTime;
    private final long endTime;
    private final String text;

    public VideoSubtitle(long startTime, long endTime, String text) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.text = text;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getText() {
        return text;
    }
}
