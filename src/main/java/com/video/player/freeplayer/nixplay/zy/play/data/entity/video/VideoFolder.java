/*
 * A folder and its videos; the list is exposed as held, so callers add to it directly or replace
 * it with setVideosList.
 */
package com.video.player.freeplayer.nixplay.zy.play.data.entity.video;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder that holds videos; its size is the sum of theirs.
 */
public class VideoFolder {
    private String folderName;
    private String path;
    private List<VideoInfo> videoList = new ArrayList<>();

    public VideoFolder(String folderName, String path) {
        this.folderName = folderName;
        this.path = path;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getPath() {
        return path;
    }

    /**
     * Summed again on each call, so it follows later changes to the list; a folder with no videos
     * gives 0.
     */
    public long getSize() {
        long size = 0;
        for (VideoInfo video : videoList) {
            size += video.getSize();
        }
        return size;
    }

    public List<VideoInfo> getVideoList() {
        return videoList;
    }

    public void setVideosList(List<VideoInfo> videoList) {
        this.videoList = videoList;
    }
}
