package com.video.player.freeplayer.nixplay.zy.play.data.datasource;

import com.video.player.freeplayer.nixplay.zy.play.data.entity.music.MusicInfo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The songs of the last media store scan, by id. The UI, the database thread and Rx io all use
 * it, so every access holds the lock.
 */
public class MusicDatabaseControl {
    /**
     * One cache for the whole process, built when the class loads.
     */
    private static final MusicDatabaseControl INSTANCE = new MusicDatabaseControl();

    /**
     * Scan order is kept. A repeated id keeps its first place but holds the later object.
     */
    private final Map<Long, MusicInfo> mMusics = new LinkedHashMap<>();

    public static MusicDatabaseControl getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the cache with a new scan.
     */
    public synchronized void setAllMusics(List<MusicInfo> musics) {
        // Clearing and refilling happen under one lock, so no reader sees a half-built cache.
        mMusics.clear();
        for (MusicInfo music : musics) {
            mMusics.put(music.getId(), music);
        }
    }

    public synchronized MusicInfo getMusicById(long id) {
        return mMusics.get(id);
    }

    public synchronized void addMusic(MusicInfo music) {
        // A song with a known id replaces its entry in place.
        mMusics.put(music.getId(), music);
    }

    public synchronized void removeMusicById(long id) {
        mMusics.remove(id);
    }
}
