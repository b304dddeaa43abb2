/*
 * Holds the app's shared video and music helpers: storage folders, duration, size and resolution
 * labels, sort preferences, search, file actions, sharing, MP3 extraction and list sorting.
 * initFolderPath must run first, because the hide, unhide and convert methods build paths from the
 * static folder fields it sets. Delete, rename, hide and unhide change files or media-store rows
 * and then tell the media scanner or the media database. The work runs in three places: deletes on
 * the database thread, FFmpeg conversion asynchronously, and the rest on the calling thread.
 * Opening a file through checkAndShowAdsOpenFile may first show an interstitial ad.
 */
package com.video.player.freeplayer.nixplay.zy.play.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.google.ads.pro.callback.ShowAdsCallback;
import com.brinedor.ads.AdsUtils;
import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.music.MusicInfo;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoInfo;
import com.video.player.freeplayer.nixplay.zy.play.ui.activities.VideoPlayerActivity;
import com.video.player.freeplayer.nixplay.zy.play.ui.dialog.QuestionDialogBuilder;
import com.video.player.freeplayer.nixplay.zy.play.ui.services.MusicService;
import com.video.player.freeplayer.nixplay.zy.play.util.constant.AppConstant;
import com.video.player.freeplayer.nixplay.zy.play.util.download.FileDownloadUtils;
import com.video.player.freeplayer.nixplay.zy.play.util.thread.ThreadExecutor;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class Utility {

    /**
     * Target folder for unhidden videos, set by initFolderPath and recreated by setUnhiddenAVideo
     * before each move.
     */
    public static String sVideoPath;
    public static String sDownloadVideoPath;
    /**
     * Dot-prefixed folder that setHiddenAVideo moves videos into.
     */
    public static String sHiddenVideoPath;
    /**
     * Output folder for convertToMp3; it is used with a file name appended directly, so it keeps
     * its trailing slash.
     */
    public static String sMusicConvertPath;
    public static String sCuttingVideoPath;
    public static long sTimeExpires = 0;

    /**
     * Builds the five folder paths under the movies and music directories and creates each one
     * with mkdirs. Any exception is swallowed, so a failure early on can leave later fields null.
     */
    public static void initFolderPath(Context context) {
        try {
            sDownloadVideoPath = FileDownloadUtils.getMoviesPath(context) + "/PlayX/VideoDownload/";
            new File(sDownloadVideoPath).mkdirs();
            sHiddenVideoPath = FileDownloadUtils.getMoviesPath(context) + "/PlayX/.Video/";
            new File(sHiddenVideoPath).mkdirs();
            sMusicConvertPath = FileDownloadUtils.getMusicPath(context) + "/PlayX/MusicConvert/";
            new File(sMusicConvertPath).mkdirs();
            sCuttingVideoPath = FileDownloadUtils.getMoviesPath(context) + "/PlayX/VideoCutting/";
            new File(sCuttingVideoPath).mkdirs();

            sVideoPath = FileDownloadUtils.getMoviesPath(context) + "/PlayX/Video/";
            new File(sVideoPath).mkdirs();
        } catch (Exception e) {
        }
    }

    /**
     * Opens the intent, with an interstitial ad before it for users who are not premium. Both
     * onAdClosed and onShowFailed continue to the same nextScreen step, so a failed ad still opens
     * the file.
     */
    public static void checkAndShowAdsOpenFile(Activity activity, Intent intent) {
        if (!CoinUtils.isPremium()) {
            // This branch runs only on Android O or later, on devices with picture-in-picture,
            // when the app op allows it for this app. In that case a running player may still be
            // on screen in a PiP window.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
                AppOpsManager appOpsManager = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
                if (appOpsManager != null && appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), activity.getPackageName()) == AppOpsManager.MODE_ALLOWED) {
                    // The local broadcast asks the player to stop before the ad is shown.
                    Intent intentVideo = new Intent("RECEIVER_STOP_VIDEO");
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intentVideo);

                    AdsUtils.showInterstitialAds(activity, "id_inter_click_item", new ShowAdsCallback() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Log.d("ads_debug", "id_inter_click_item onAdClosed: ");
                            nextScreen();
                        }

                        @Override
                        public void onShowFailed(String message) {
                            Log.d("ads_debug", "id_inter_click_item onShowFailed: " + message);
                            super.onShowFailed(message);
                            nextScreen();
                        }

                        // Wait until the video player is no longer running before opening the file
                        private void nextScreen() {
                            // Polls every 20 ms and starts the intent only once
                            // checkVideoPlayerIsRunning reports false, so the new screen does not
                            // open while the old player task is still on top.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (checkVideoPlayerIsRunning(activity)) {
                                        handler.postDelayed(this, 20);
                                    } else {
                                        handler.removeCallbacks(this);
                                        Log.d("media_debug", "checkAndShowAdsOpenFile: startActivity and remove callback");
                                        activity.startActivity(intent);
                                    }
                                }
                            }, 20);
                        }
                    });

                } else {
                    AdsUtils.showInterstitialAds(activity, "id_inter_click_item", new ShowAdsCallback() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Log.d("ads_debug", "id_inter_click_item onAdClosed: ");
                            nextScreen();
                        }

                        @Override
                        public void onShowFailed(String message) {
                            super.onShowFailed(message);
                            Log.d("ads_debug", "id_inter_click_item onShowFailed: " + message);
                            nextScreen();
                        }

                        private void nextScreen() {
                            activity.startActivity(intent);
                        }
                    });
                }
            } else {
                AdsUtils.showInterstitialAds(activity, "id_inter_click_item", new ShowAdsCallback() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Log.d("ads_debug", "id_inter_click_item onAdClosed: ");
                        nextScreen();
                    }

                    @Override
                    public void onShowFailed(String message) {
                        super.onShowFailed(message);
                        Log.d("ads_debug", "id_inter_click_item onShowFailed: " + message);
                        nextScreen();
                    }

                    private void nextScreen() {
                        activity.startActivity(intent);
                    }
                });
            }
        } else {
            activity.startActivity(intent);

        }
    }

    /**
     * Scans every running task and returns true if any task's top activity is VideoPlayerActivity.
     * Any exception, such as a task with no top activity, makes it return false.
     */
    public static boolean checkVideoPlayerIsRunning(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager != null ? activityManager.getRunningTasks(Integer.MAX_VALUE) : null;
            if (runningTaskInfoList != null) {
                for (ActivityManager.RunningTaskInfo taskInfo : runningTaskInfoList) {
                    if (taskInfo.topActivity.getClassName().equals(VideoPlayerActivity.class.getCanonicalName())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Formats the epoch time with the given SimpleDateFormat pattern, using English month and day
     * names.
     */
    public static String convertLongToTime(long milliSeconds, String format) {
        Date date = new Date(milliSeconds);
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.ENGLISH);
        return formatter.format(date);
    }

    /**
     * Gives MM:SS, with an HH: prefix from one hour on. For example, 3725000 ms gives "01:02:05"
     * and 65000 ms gives "01:05".
     */
    public static String convertLongToDuration(long milliSeconds) {
        String s = "";
        int hour;
        // Hours are not wrapped at 24, so 90000000 ms gives "25:00:00".
        if (milliSeconds >= DateUtils.HOUR_IN_MILLIS) {
            hour = (int) (milliSeconds / DateUtils.HOUR_IN_MILLIS);
            if (hour < 10) {
                s += "0" + hour + ":";
            } else {
                s += hour + ":";
            }
        }
        // Dividing and then taking modulo 60 keeps only the minutes inside the current hour. For
        // example, 3725000 ms is 62 total minutes, which gives 2.
        int minutes = (int) (milliSeconds / DateUtils.MINUTE_IN_MILLIS) % 60;
        if (minutes < 10) {
            s += "0" + minutes + ":";
        } else {
            s += minutes + ":";
        }
        int second = (int) (milliSeconds / DateUtils.SECOND_IN_MILLIS) % 60;
        if (second < 10) {
            s += "0" + second;
        } else {
            s += second;
        }
        return s;
    }

    /**
     * Uses 1024-based thresholds with up to two decimals. For example, 500 gives "500 B", 1536
     * gives "1.5 KB" and 1572864 gives "1.5 MB".
     */
    public static String convertSize(long inputByte) {
        if (inputByte < 1024) {
            return inputByte + " B";
        } else if (inputByte < 1048576) {
            return new DecimalFormat("##.## KB").format(inputByte / 1024.0F);
        } else if (inputByte < 1073741824) {
            return new DecimalFormat("##.## MB").format(inputByte / 1048576.0F);
        } else {
            return new DecimalFormat("##.## GB").format(inputByte / 1073741824.0F);
        }
    }

    /**
     * Always reports megabytes with two decimals and an English decimal point. For example,
     * 1572864 bytes gives "1.50 MB".
     */
    public static String convertMBSize(long inputByte) {
        double megabyte = inputByte / 1048576.0D;
        return String.format(Locale.ENGLISH, "%.2f MB", megabyte);
    }

    /**
     * Splits on runs of non-digits and takes the second number as the height. For example,
     * "1920x1080" gives parts ["1920","1080"], so v is 1080 and the result is "1080P". A lone
     * number such as "720" is used as is. A string with no parsable number falls back to "720P".
     */
    public static String convertSolution(String resolution) {
        String[] parts = resolution.split("[^\\d]+");
        String vertical;
        if (parts.length >= 2) {
            vertical = parts[1];
        } else if (parts.length == 1) {
            vertical = parts[0];
        } else {
            return "720P";
        }
        long v;
        try {
            v = Long.parseLong(vertical);
        } catch (NumberFormatException ignored) {
            return "720P";
        }
        // Each bracket is labelled with its lower standard height. For example, 1000 falls in 720
        // to 1079 and gives "720P", and 2160 or more gives "4K" until 4320.
        if (v < 240) {
            return "144P";
        }
        if (v < 360) {
            return "240P";
        }
        if (v < 480) {
            return "360P";
        }
        if (v < 720) {
            return "480P";
        }
        if (v < 1080) {
            return "720P";
        }
        if (v < 1440) {
            return "1080P";
        }
        if (v < 2160) {
            return "1440P";
        }
        if (v < 4320) {
            return "4K";
        }
        return "8K";
    }

    /**
     * Sort mode and direction are stored per media type in shared preferences. Until
     * setVideoSortModeAndAscending or setMusicSortModeAndAscending is called, the defaults are
     * DATE and descending.
     */
    public static int getVideoSortMode(Context context) {
        return SharedPreferencesUtils.getInt(context, "VIDEO_SORT_TYPE", AppConstant.SortType.DATE);
    }

    public static int getMusicSortMode(Context context) {
        return SharedPreferencesUtils.getInt(context, "MUSIC_SORT_TYPE", AppConstant.SortType.DATE);
    }

    public static boolean getVideoSortAscending(Context context) {
        return SharedPreferencesUtils.getBoolean(context, "VIDEO_SORT_ASCENDING", false);
    }

    public static boolean getMusicSortAscending(Context context) {
        return SharedPreferencesUtils.getBoolean(context, "MUSIC_SORT_ASCENDING", false);
    }

    public static void setVideoSortModeAndAscending(Context context, int type, boolean isAscending) {
        SharedPreferencesUtils.putInt(context, "VIDEO_SORT_TYPE", type);
        SharedPreferencesUtils.putBoolean(context, "VIDEO_SORT_ASCENDING", isAscending);
    }

    public static void setMusicSortModeAndAscending(Context context, int type, boolean isAscending) {
        SharedPreferencesUtils.putInt(context, "MUSIC_SORT_TYPE", type);
        SharedPreferencesUtils.putBoolean(context, "MUSIC_SORT_ASCENDING", isAscending);
    }

    /**
     * Case-insensitive substring match on the display name that keeps the input order. An empty
     * search text matches every item, because contains("") is true.
     */
    public static List<VideoInfo> searchVideoByVideoName(List<VideoInfo> videosInput, String text) {
        List<VideoInfo> videosOutput = new ArrayList<>();
        for (VideoInfo videoInfo : videosInput) {
            if (videoInfo.getDisplayName().toLowerCase().contains(text.toLowerCase())) {
                videosOutput.add(videoInfo);
            }
        }
        return videosOutput;
    }

    public static List<MusicInfo> searchMusicByMusicName(List<MusicInfo> musicsInput, String text) {
        List<MusicInfo> musicsOutput = new ArrayList<>();
        for (MusicInfo musicInfo : musicsInput) {
            if (musicInfo.getDisplayName().toLowerCase().contains(text.toLowerCase())) {
                musicsOutput.add(musicInfo);
            }
        }
        return musicsOutput;
    }

    /**
     * The media-store row is matched on its _data column against the file path. The work runs on
     * the database thread, so the method returns before the row is removed.
     */
    public static void deleteAVideo(Context context, VideoInfo videoInfo) {
        final String path = videoInfo.getPath();
        ThreadExecutor.runOnDatabaseThread(() -> {
            String[] selectionArgs = new String[]{
                    path
            };
            ContentResolver contentResolver = context.getContentResolver();
            Uri filesUri = MediaStore.Files.getContentUri("external");
            // Delete the entry from the media database.
            contentResolver.delete(filesUri, "_data=?", selectionArgs);

            // If the file is still on the filesystem, delete its entry again.
            File file = new File(path);
            if (file.exists()) {
                contentResolver.delete(filesUri, "_data=?", selectionArgs);
            }
            Log.d("media_debug", " deleteAVideo = " + file);
        });
    }

    /**
     * Same flow as deleteAVideo, applied to a music entry's path.
     */
    public static void deleteAMusic(Context context, MusicInfo musicInfo) {
        final String path = musicInfo.getPath();
        ThreadExecutor.runOnDatabaseThread(() -> {
            String[] selectionArgs = new String[]{
                    path
            };
            ContentResolver contentResolver = context.getContentResolver();
            Uri filesUri = MediaStore.Files.getContentUri("external");
            // Delete the entry from the media database.
            contentResolver.delete(filesUri, "_data=?", selectionArgs);

            // If the file is still on the filesystem, delete its entry again.
            File file = new File(path);
            if (file.exists()) {
                contentResolver.delete(filesUri, "_data=?", selectionArgs);
            }
            Log.d("media_debug", " deleteAMusic = " + file);
        });
    }

    /**
     * newVideoName replaces the file's current name in the same folder. If the target name already
     * exists, the method shows a toast and returns without calling the listener.
     */
    public static void renameAVideo(Context context, VideoInfo videoInfo, String newVideoName, MediaScannerConnection.OnScanCompletedListener listener) {
        Log.d("media_debug", " renameAVideo = " + videoInfo.toString());
        File videoOld = new File(videoInfo.getPath());
        File videoNow = new File(videoOld.getAbsolutePath());
        File videoRename = new File(videoOld.getAbsolutePath().replace(videoOld.getName(), newVideoName));
        if (videoRename.exists()) {
            Toast.makeText(context, "File name already exists, please use another name", Toast.LENGTH_SHORT).show();
            return;
        }
        boolean success = videoNow.renameTo(videoRename);
        if (success) {
            // Both the new and old paths are scanned, so the media store indexes the renamed file
            // and drops the row for the path that no longer exists. The listener fires per scanned
            // path.
            String[] files = {videoRename.getPath(), videoNow.getPath()};
            MediaScannerConnection.scanFile(context, files, null, listener);
        } else {
            Toast.makeText(context, "Renaming failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as renameAVideo for a music file. The listener is called only after a successful
     * rename.
     */
    public static void renameAMusic(Context context, MusicInfo musicInfo, String newMusicName, MediaScannerConnection.OnScanCompletedListener listener) {
        Log.d("media_debug", " renameAMusic = " + musicInfo.toString());
        File musicOld = new File(musicInfo.getPath());
        File musicNow = new File(musicOld.getAbsolutePath());

        File musicRename = new File(musicOld.getAbsolutePath().replace(musicOld.getName(), newMusicName));
        if (musicRename.exists()) {
            Toast.makeText(context, "File name already exists, please use another name", Toast.LENGTH_SHORT).show();
            return;
        }
        boolean success = musicNow.renameTo(musicRename);
        if (success) {
            String[] files = {musicRename.getPath(), musicNow.getPath()};
            MediaScannerConnection.scanFile(context, files, null, listener);
        } else {
            Toast.makeText(context, "Renaming failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides a video by moving it, under the same name, into the dot-prefixed sHiddenVideoPath
     * folder. It then scans both paths so the media store updates the old and new locations.
     */
    public static void setHiddenAVideo(Context context, VideoInfo videoInfo) {
        try {
            new File(sHiddenVideoPath).mkdirs();
        } catch (Exception e) {
        }

        File videoOld = new File(videoInfo.getPath());
        File videoNow = new File(videoOld.getAbsolutePath());
        File videoRename = new File(sHiddenVideoPath + "/" + (new File(videoOld.getAbsolutePath()).getName()));
        boolean success = videoNow.renameTo(videoRename);
        String[] files = {videoRename.getPath(), videoNow.getPath()};
        MediaScannerConnection.scanFile(context, files, null, (s, uri) -> {

        });
        Log.d("media_debug", " setHiddenAVideo:success = " + success + " newPath =" + videoOld.getPath());
    }

    /**
     * Moves a hidden video back into sVideoPath under its own name and rescans both paths. It
     * returns false only when the source file is missing; otherwise it returns true.
     */
    public static boolean setUnhiddenAVideo(Context context, VideoInfo videoInfo) {
        try {
            new File(sVideoPath).mkdirs();
        } catch (Exception e) {
        }

        File videoOld = new File(videoInfo.getPath());
        if (!videoOld.exists()) {
            return false;
        }

        File videoNow = new File(videoOld.getAbsolutePath());
        File videoRename = new File(sVideoPath + "/" + (new File(videoOld.getAbsolutePath()).getName()));
        boolean success = videoNow.renameTo(videoRename);
        String[] files = {videoRename.getPath(), videoNow.getPath()};
        MediaScannerConnection.scanFile(context, files, null, (s, uri) -> {

        });
        Log.d("media_debug", " setUniddenAVideo:success = " + success + " newPath =" + videoNow.getPath());
        return true;
    }

    /**
     * Null or empty paths return false without touching the filesystem.
     */
    public static boolean isFileExist(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        } else {
            File file = new File(path);
            return file.exists();
        }
    }

    /**
     * Shares the file through the FileProvider whose authority is the package name plus
     * ".provider". It grants the receiving app read access to that content URI. Any exception,
     * such as a path outside the provider's configured roots, is logged as an analytics event
     * instead of being thrown.
     */
    public static void shareVideo(Context context, VideoInfo video) {
        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            Uri uri = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".provider",
                    new File(video.getPath()));
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivities(new Intent[]{Intent.createChooser(shareIntent, "Share via")});
        } catch (Exception e) {
            FirebaseAnalyticsUtils.putEventClick(context, "Log_error", "share_video_error");
        }

    }

    /**
     * Same chooser flow as shareVideo, with an audio MIME type.
     */
    public static void shareMusic(Context context, MusicInfo music) {
        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("audio/*");
            Uri uri = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".provider",
                    new File(music.getPath()));
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivities(new Intent[]{Intent.createChooser(shareIntent, "Share via")});
        } catch (Exception e) {
            FirebaseAnalyticsUtils.putEventClick(context, "Log_error", "share_video_error");
        }

    }

    /**
     * The context must be an Activity, because it is cast to one before the dialog is shown. The
     * output name carries a second-resolution timestamp, so two conversions in the same second
     * target the same file.
     */
    public static void convertToMp3(Context context, String videoUrl) {
        String date = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String fileName = "Mp3_Converter_" + date;
        try {
            new File(sMusicConvertPath).mkdirs();
        } catch (Exception e) {
        }
        String path = sMusicConvertPath + fileName + ".mp3";
        Dialog progressDialog = new Dialog(context);
        Objects.requireNonNull(progressDialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.dialog_loading_request_video);
        progressDialog.setCancelable(false);
        ((TextView) progressDialog.findViewById(R.id.tv_action)).setText(R.string.convert_mp3_wait_moment);

        // FFmpeg's -vn drops the video stream, and the .mp3 extension of the output path selects
        // the MP3 output format.
        String[] command = new String[]{"-i", videoUrl, "-vn", path};
        // The dialog is not shown on a finishing Activity, since its window could not be attached.
        if (!((Activity) context).isFinishing()) {
            progressDialog.show();
        }

        FFmpeg.executeAsync(command, (executionId, returnCode) -> {
            // Return code 0 means FFmpeg succeeded. The new file is scanned first, and the result
            // dialog is posted to the main looper because the scan callback comes on another
            // thread.
            if (returnCode == 0) {
                MediaScannerConnection.scanFile(context, new String[]{path}, null, (s, uri) -> new Handler(Looper.getMainLooper()).post(() -> {
                    new QuestionDialogBuilder(context, new QuestionDialogBuilder.OkButtonClickListener() {
                        @Override
                        public void onOkClick() {
                            File file = new File(path);
                            if (file.exists()) {
                                // Builds a one-track entry for the converted file. Id -1 marks it
                                // as having no media-store id here.
                                MusicInfo musicInfo = new MusicInfo();
                                musicInfo.setId(-1L);
                                musicInfo.setUri(Uri.fromFile(file).toString());
                                musicInfo.setPath(path);
                                musicInfo.setDisplayName(file.getName());

                                Intent intent = new Intent(context, MusicService.class);
                                // Starting the service before binding keeps it alive after
                                // unbindService runs at the end of onServiceConnected, so playback
                                // continues.
                                context.startService(intent);
                                context.bindService(intent, new ServiceConnection() {
                                    @Override
                                    public void onServiceConnected(ComponentName name, IBinder service) {
                                        MusicService.MyBinder binder = (MusicService.MyBinder) service;
                                        MusicService musicService = binder.getService();

                                        if (musicService != null) {
                                            // Playback is set to a one-item list at index 0 with
                                            // no repeat.
                                            musicService.setMusicInfoList(new ArrayList<>(Collections.singletonList(musicInfo)));
                                            musicService.setIndex(0);
                                            musicService.setRepeatState(AppConstant.Repeat.REPEAT_NONE);
                                            musicService.playMusic();
                                        }
                                        context.unbindService(this);
                                    }

                                    @Override
                                    public void onServiceDisconnected(ComponentName name) {

                                    }
                                }, Context.BIND_AUTO_CREATE);
                            }
                        }

                        @Override
                        public void onCancelClick() {

                        }
                    }).setTitle(R.string.notice, getColorAttr(context, R.attr.color_theme))
                            .setOkButtonText(R.string.play).setCancelButtonText(R.string.got_it)
                            .setQuestion(R.string.mp3_convert_done).build().show();
                }));
            } else {
                Toast.makeText(context, R.string.an_error_occurred, Toast.LENGTH_SHORT).show();
            }
            // Dismiss can throw IllegalArgumentException if the dialog's window has already been
            // detached. That case is ignored.
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException ignored) {

            }
            Log.d("media_debug", "apply " + returnCode);
        });
    }

    /**
     * Resolves a theme attribute to its resource id and then to a color. The attribute must point
     * at a color resource in the current theme.
     */
    public static int getColorAttr(Context context, int color) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(color, typedValue, true);
        return ContextCompat.getColor(context, typedValue.resourceId);
    }

    /**
     * Sorts the list in place with Collections.sort, which is stable, so items with equal keys
     * keep their prior order. A type that matches no case leaves the list unchanged.
     */
    public static void sortVideoList(List<VideoInfo> videoInfoList, int type, boolean isAscending) {
        switch (type) {
            // by name
            case AppConstant.SortType.NAME:
                if (isAscending) {
                    Collections.sort(videoInfoList, (v1, v2) -> v1.getDisplayName().compareToIgnoreCase(v2.getDisplayName()));
                } else {
                    Collections.sort(videoInfoList, (v1, v2) -> v2.getDisplayName().compareToIgnoreCase(v1.getDisplayName()));
                }
                break;
            // by date, then duration, then name
            case AppConstant.SortType.DATE:
                if (isAscending) {
                    Collections.sort(videoInfoList, (v1, v2) -> {
                        int compare = Long.compare(v1.getDate(), v2.getDate());
                        if (compare == 0) {
                            compare = Long.compare(v1.getDuration(), v2.getDuration());
                        }
                        if (compare == 0) {
                            compare = v1.getDisplayName().compareToIgnoreCase(v2.getDisplayName());
                        }
                        return compare;
                    });
                } else {
                    // The descending date order reverses every key, including the duration and
                    // name tie-breaks. For example, two videos with the same date list the longer
                    // one first.
                    Collections.sort(videoInfoList, (v1, v2) -> {
                        int compare = Long.compare(v2.getDate(), v1.getDate());
                        if (compare == 0) {
                            compare = Long.compare(v2.getDuration(), v1.getDuration());
                        }
                        if (compare == 0) {
                            compare = v2.getDisplayName().compareToIgnoreCase(v1.getDisplayName());
                        }
                        return compare;
                    });
                }
                break;
            // by size
            case AppConstant.SortType.SIZE:
                if (isAscending) {
                    Collections.sort(videoInfoList, (v1, v2) -> Long.compare(v1.getSize(), v2.getSize()));
                } else {
                    Collections.sort(videoInfoList, (v1, v2) -> Long.compare(v2.getSize(), v1.getSize()));
                }
                break;
            // by duration
            case AppConstant.SortType.LENGTH:
                if (isAscending) {
                    Collections.sort(videoInfoList, (v1, v2) -> Long.compare(v1.getDuration(), v2.getDuration()));
                } else {
                    Collections.sort(videoInfoList, (v1, v2) -> Long.compare(v2.getDuration(), v1.getDuration()));
                }
                break;
        }
    }
}
