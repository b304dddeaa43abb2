package com.video.player.freeplayer.nixplay.zy.play.data.datasource;

import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The videos of the last media store scan, by id. The UI, the database thread and Rx io all use
 * it, so every access holds the lock.
 */
public class VideoDatabaseControl {
    /**
     * One cache for the whole process, built when the class loads.
     */
    private static final VideoDatabaseControl INSTANCE = new VideoDatabaseControl();

    private final Map<Long, VideoInfo> mVideos = new LinkedHashMap<>();

    public static VideoDatabaseControl getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the cache with a new scan.
     */
    public synchronized void setAllVideos(List<VideoInfo> videos) {
        // Clearing and refilling happen under one lock, so no reader sees a half-built cache.
        mVideos.clear();
        for (VideoInfo video : videos) {
            mVideos.put(video.getId(), video);
        }
    }

    public synchronized Collection<VideoInfo> getAllVideos() {
        // The copy is taken under the lock, so callers can iterate it while a new scan replaces
        // the map.
        return new ArrayList<>(mVideos.values());
    }

    public synchronized void addVideo(VideoInfo video) {
        // A video with a known id replaces its entry in place.
        mVideos.put(video.getId(), video);
    }

    public synchronized void removeVideoById(long id) {
        mVideos.remove(id);
    }
}
