package com.video.player.freeplayer.nixplay.zy.play.data.entity.video;

/**
 * A download in progress. Both byte counts start at 1, the "not known yet" value the
 * downloading list skips, so no row divides by zero.
 */
public class VideoDownload {
    private int id;
    private String name;
    private String path;
    /**
     * Keep 1 as the reset value for both counts. A 0 written by a setter would reach the
     * downloading list's division.
     */
    private long totalBytes = 1;
    private long receivedBytes = 1;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public long getReceivedBytes() {
        return receivedBytes;
    }

    public void setReceivedBytes(long receivedBytes) {
        this.receivedBytes = receivedBytes;
    }
}
