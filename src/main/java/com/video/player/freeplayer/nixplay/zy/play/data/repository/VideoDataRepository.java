/*
 * Reads the device's videos from the MediaStore external video table, newest first, and turns each
 * row into a VideoInfo. Most lists are built by running that scan again and then filtering or
 * regrouping it: folders by parent directory, recent videos by a date cutoff, favourites by ids
 * kept in preferences, and playlist and history entries by ids kept in MyDatabase. Hidden videos
 * come instead from listing a private directory and probing each file with MediaMetadataRetriever.
 * Because every scan hands its result to the shared VideoDatabaseControl, the last scan to finish
 * decides what that holder contains.
 */
package com.video.player.freeplayer.nixplay.zy.play.data.repository;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.format.DateUtils;

import com.video.player.freeplayer.nixplay.zy.play.data.database.MyDatabase;
import com.video.player.freeplayer.nixplay.zy.play.data.datasource.VideoDatabaseControl;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoFolder;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoHistory;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoInfo;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoPlaylist;
import com.video.player.freeplayer.nixplay.zy.play.data.utils.VideoFavoriteUtil;
import com.video.player.freeplayer.nixplay.zy.play.util.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The videos of the media store, newest first, and the lists built on them. Each call scans
 * again and refreshes VideoDatabaseControl; call it off the main thread.
 */
public class VideoDataRepository {
    /**
     * Seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000. This matches the
     * millisecond dates that getAllVideos stores.
     */
    private static final long RECENTLY_ADDED_TIME = 7L * 24 * 60 * 60 * 1000;

    /**
     * Serves the content resolver, MyDatabase and the favourite ids.
     */
    private final Context mContext;

    public VideoDataRepository(Context context) {
        mContext = context;
    }

    public List<VideoInfo> getAllVideos() {
        List<VideoInfo> videos = new ArrayList<>();
        // The cursor reads below go by position, from index 0 for _ID through 7 for HEIGHT.
        // Reordering or adding a column here means renumbering every getLong, getString and getInt
        // in the loop.
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT};
        // The query itself sorts by DATE_ADDED descending, so every list derived from this scan
        // keeps newest-first order. A null cursor ends the loop at once and gives an empty list,
        // and try-with-resources closes the cursor even if a row throws.
        try (Cursor cursor = mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                VideoInfo video = new VideoInfo();
                video.setId(cursor.getLong(0));
                // The uri is the content uri with the row id appended, so id 42 gives a uri ending
                // in /42.
                video.setUri(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video.getId()).toString());
                video.setPath(cursor.getString(1));
                video.setDisplayName(cursor.getString(2));
                video.setSize(cursor.getLong(3));
                video.setDuration(cursor.getLong(4));
                // DATE_ADDED is in seconds, so 90 becomes 90,000 here. The value can then be
                // compared directly with System.currentTimeMillis in getAllRecentlyVideo.
                video.setDate(cursor.getLong(5) * DateUtils.SECOND_IN_MILLIS);
                // Width and height are joined as text, so 1920 and 1080 become "1920x1080".
                video.setResolution(cursor.getInt(6) + "x" + cursor.getInt(7));
                videos.add(video);
            }
        }
        // The list is published after the cursor is closed, even when it is empty.
        VideoDatabaseControl.getInstance().setAllVideos(videos);
        return videos;
    }

    /**
     * Groups videos by the absolute path of each one's parent directory. The LinkedHashMap keeps
     * folders in the order they are first met, and the scan is newest first, so each folder sits
     * where its newest video does. For example, videos /a/x, /b/y and /a/z give folder a holding x
     * and z, then folder b holding y.
     */
    public List<VideoFolder> getAllVideoFolders() {
        Map<String, VideoFolder> folders = new LinkedHashMap<>();
        for (VideoInfo video : getAllVideos()) {
            File parent = new File(video.getPath()).getParentFile();
            VideoFolder folder = folders.get(parent.getAbsolutePath());
            if (folder == null) {
                folder = new VideoFolder(parent.getName(), parent.getAbsolutePath());
                folders.put(parent.getAbsolutePath(), folder);
            }
            folder.getVideoList().add(video);
        }
        return new ArrayList<>(folders.values());
    }

    /**
     * A folder with a path is matched against a fresh scan. A video counts only when its immediate
     * parent equals that path exactly, so videos in subfolders are left out.
     */
    public List<VideoInfo> getAllVideoOfFolder(VideoFolder folder) {
        if (folder.getPath().isEmpty()) {
            // the first entry of the add-videos picker, which holds every video and no folder
            return new ArrayList<>(folder.getVideoList());
        }
        return getAllVideos().stream()
                .filter(video -> folder.getPath().equals(new File(video.getPath()).getParent()))
                .collect(Collectors.toList());
    }

    /**
     * The videos added in the last seven days.
     */
    public List<VideoInfo> getAllRecentlyVideo() {
        // For a current time of 1,000,000,000 ms the cutoff is 395,200,000. A video dated exactly
        // at the cutoff still counts.
        long since = System.currentTimeMillis() - RECENTLY_ADDED_TIME;
        return getAllVideos().stream().filter(video -> video.getDate() >= since).collect(Collectors.toList());
    }

    public List<VideoInfo> getAllFavoriteVideo() {
        // Favourite ids are read once per call, and ids with no matching video are dropped. The
        // result follows scan order, not the order in which videos were marked.
        Set<Long> favoriteIds = VideoFavoriteUtil.getAllFavoriteVideoId(mContext);
        return getAllVideos().stream().filter(video -> favoriteIds.contains(video.getId())).collect(Collectors.toList());
    }

    /**
     * The playlist's videos in its order, read again from the database; none for no playlist.
     */
    public List<VideoInfo> getAllVideoOfPlaylist(VideoPlaylist playlist) {
        List<VideoInfo> videos = new ArrayList<>();
        // Looks the playlist up again by its dateAdded, which acts as its key, so changes saved
        // since the caller's copy was loaded are included.
        VideoPlaylist saved = playlist == null ? null
                : MyDatabase.getInstance(mContext).videoPlaylistDAO().getPlaylistByDateAdded(playlist.getDateAdded());
        if (saved == null) return videos;
        // Videos are indexed by id so the playlist's order can be rebuilt. An id no longer in the
        // media store is skipped, and an id listed twice appears twice.
        Map<Long, VideoInfo> allVideos = getAllVideos().stream().collect(Collectors.toMap(VideoInfo::getId, video -> video));
        for (Long id : saved.getVideoIdList()) {
            if (allVideos.containsKey(id)) videos.add(allVideos.get(id));
        }
        return videos;
    }

    public List<VideoPlaylist> getAllVideoPlaylist() {
        return MyDatabase.getInstance(mContext).videoPlaylistDAO().getAllPlaylist();
    }

    /**
     * The watched videos still in the media store, the latest first.
     */
    public List<VideoHistory> getAllHistoryVideo() {
        List<VideoHistory> histories = new ArrayList<>();
        Map<Long, VideoInfo> allVideos = getAllVideos().stream().collect(Collectors.toMap(VideoInfo::getId, video -> video));
        // The keys of the history map are matched as video ids, and the order follows the map that
        // getAllHistory returns. Entries whose video has left the media store are skipped.
        for (long id : MyDatabase.getInstance(mContext).videoHistoryDAO().getAllHistory().keySet()) {
            VideoInfo video = allVideos.get(id);
            if (video != null) histories.add(new VideoHistory(video));
        }
        return histories;
    }

    /**
     * The videos moved into the private folder, which the media store does not see.
     */
    public List<VideoInfo> getAllHiddenVideo() {
        List<VideoInfo> videos = new ArrayList<>();
        // listFiles returns null when the directory is absent or unreadable, which gives an empty
        // list rather than an exception.
        File[] files = new File(Utility.sHiddenVideoPath).listFiles();
        if (files == null) return videos;
        // One retriever is reused for every file and released once, after the loop.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        for (File file : files) {
            // Only files directly in the folder are listed; subdirectories are skipped, not
            // searched.
            if (file.isDirectory()) continue;
            VideoInfo video = new VideoInfo();
            // Every hidden entry shares the id -1, so an id cannot tell them apart or match them
            // to favourites or playlists.
            video.setId(-1L);
            video.setUri(Uri.fromFile(file).toString());
            video.setPath(file.getAbsolutePath());
            video.setDisplayName(file.getName());
            video.setSize(file.length());
            video.setDate(file.lastModified());
            // A file the retriever cannot read throws here. The catch still keeps the entry, with
            // its file fields set but duration and resolution left unset.
            try {
                retriever.setDataSource(file.getAbsolutePath());
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // A missing duration tag becomes 0.
                video.setDuration(duration != null ? Long.parseLong(duration) : 0);
                video.setResolution(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) + "x"
                        + retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            } catch (Exception ignored) {
            }
            videos.add(video);
        }
        // Failures during release are ignored so the collected list is still returned.
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
        return videos;
    }
}
