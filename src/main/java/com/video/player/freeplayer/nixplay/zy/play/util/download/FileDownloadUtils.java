package com.video.player.freeplayer.nixplay.zy.play.util.download;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its media: the public Movies and Music folders, and its own cache.
 */
public class FileDownloadUtils {

    public static String getMoviesPath(Context context) {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath();
    }

    public static String getMusicPath(Context context) {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath();
    }

    public static String getCacheDir(Context context) {
        File cacheDir = context.getExternalCacheDir();
        return (cacheDir != null ? cacheDir : context.getCacheDir()).getAbsolutePath();
    }

    /**
     * The folder the downloads list shows (the same one Utility.initFolderPath names), so web
     * downloads appear there too.
     */
    public static String getDownloadPath(Context context) {
        File folder = new File(getMoviesPath(context) + "/PlayX/VideoDownload");
        folder.mkdirs();
        return folder.getAbsolutePath();
    }
}
