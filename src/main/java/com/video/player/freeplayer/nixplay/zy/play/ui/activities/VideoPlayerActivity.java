/*
 * Turns an intent into a play list and keeps each source's playing position across pauses,
 * switches and new intents. onCreate reads the settings and wires the views, the MediaController
 * and the gestures, then hands the intent to openVideo; a later intent for the same instance
 * reaches openVideo through onNewIntent. openVideo fills mVideoList and mIndex, which the playing
 * methods read, and playVideo starts the entry at mIndex; playAt moves to a neighbour for prev,
 * next and auto-play. Positions go to shared preferences under "VIDEO_RESUME_" plus the video's
 * URI or path, so one file keeps one position whichever list it is played from.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.activities;

import android.annotation.SuppressLint;
import android.app.PictureInPictureParams;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.data.database.MyDatabase;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoInfo;
import com.video.player.freeplayer.nixplay.zy.play.data.utils.SettingPrefUtils;
import com.video.player.freeplayer.nixplay.zy.play.ui.dialog.VideoPlayerGuideDialogBuilder;
import com.video.player.freeplayer.nixplay.zy.play.ui.dialog.VideoPlayerInfoDialogBuilder;
import com.video.player.freeplayer.nixplay.zy.play.util.FirebaseAnalyticsUtils;
import com.video.player.freeplayer.nixplay.zy.play.util.SharedPreferencesUtils;
import com.video.player.freeplayer.nixplay.zy.play.util.constant.AppConstant;
import com.video.player.freeplayer.nixplay.zy.play.util.constant.SettingConstant;
import com.video.player.freeplayer.nixplay.zy.play.util.thread.ThreadExecutor;
import com.video.player.freeplayer.nixplay.zy.play.util.video.VideoPlayerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a video of sVideoList (EXTRA_VIDEO_NUMBER), a stream (EXTRA_VIDEO_URL) or a file another
 * app opens (the intent's data), with the framework's VideoView; EXTRA_VIDEO_AUDIO_MODE covers the
 * picture and plays the sound only. Slides set the sound and brightness, a pinch zooms. Leaving
 * while a video plays goes on in picture-in-picture, until the local broadcast
 * "RECEIVER_STOP_VIDEO" closes the player.
 */
public class VideoPlayerActivity extends AppCompatActivity {
    /**
     * The list the callers play from; it is copied when the player opens.
     */
    public static List<VideoInfo> sVideoList = new ArrayList<>();

    /**
     * The list being played: a copy of sVideoList, or one entry built from a stream or another
     * app's file. mIndex points into it, and openVideo finishes the activity when the index falls
     * outside.
     */
    private final List<VideoInfo> mVideoList = new ArrayList<>();
    private int mIndex;
    /**
     * Set from EXTRA_VIDEO_AUDIO_MODE; it shows the cover view and keeps the player out of
     * picture-in-picture.
     */
    private boolean mAudioMode;
    /**
     * True only for a file another app opened (data without EXTRA_VIDEO_URL); sent with each play
     * event.
     */
    private boolean mFromOtherApp;
    /**
     * Set when the current video reaches its end and cleared when a video starts, so the 0 saved
     * at the end is not overwritten by saveCurrentPosition.
     */
    private boolean mEnded;
    /**
     * "url", "other_app" or "local", the source kind sent with error events.
     */
    private String mTypePlay;
    private SettingPrefUtils mSetting;
    private VideoView mVideoView;
    private TextView tvVideoName;
    private View layoutTop, ivAudioMode;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only acts while the activity
     * exists.
     */
    private final BroadcastReceiver mStopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSetting = new SettingPrefUtils(this);
        // The theme must be set before setContentView inflates the layout, or the views keep the
        // default theme; getThemes() is used as an index into THEMES_STYLE.
        setTheme(AppConstant.Themes.THEMES_STYLE[mSetting.getThemes()]);
        setContentView(R.layout.activity_video_player);
        // Any video mode other than portrait or landscape lets the sensor choose the orientation.
        int videoMode = mSetting.getVideoMode();
        if (videoMode == SettingConstant.VIDEO_MODE_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (videoMode == SettingConstant.VIDEO_MODE_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        mVideoView = findViewById(R.id.video_view);
        tvVideoName = findViewById(R.id.tv_video_name);
        layoutTop = findViewById(R.id.layout_top);
        ivAudioMode = findViewById(R.id.iv_audio_mode);
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        // Shows info for the entry at mIndex at the moment of the click, so it follows prev and
        // next.
        findViewById(R.id.tv_info).setOnClickListener(v ->
                new VideoPlayerInfoDialogBuilder(this, mVideoList.get(mIndex)).build().show());

        MediaController mediaController = new MediaController(this);
        // The first listener serves the MediaController's next button and the second its previous
        // button; playAt ignores an index past either end, so at the first or last video the
        // button does nothing.
        mediaController.setPrevNextListeners(v -> playAt(mIndex + 1), v -> playAt(mIndex - 1));
        mVideoView.setMediaController(mediaController);
        mVideoView.setOnCompletionListener(mp -> {
            // A video watched to the end starts from the beginning next time.
            mEnded = true;
            saveResumePosition(0);
            // With auto-play on, the next entry starts; after the last one playAt does nothing and
            // the player stays at the end.
            if (mSetting.isAutoPlayNextVideo()) {
                playAt(mIndex + 1);
            }
        });
        // Logs the framework's error codes with the source kind; returning true marks the error
        // handled, so the VideoView shows no error dialog of its own.
        mVideoView.setOnErrorListener((mp, what, extra) -> {
            FirebaseAnalyticsUtils.putEventVideoError(this, mTypePlay, "what = " + what + ", extra = " + extra);
            Toast.makeText(this, R.string.an_error_occurred, Toast.LENGTH_SHORT).show();
            return true;
        });
        // Registered before openVideo, which may already call finish for a bad index; onDestroy
        // still unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mStopReceiver, new IntentFilter("RECEIVER_STOP_VIDEO"));
        initGestures();

        // openVideo may finish the activity when the requested index is out of range, and the
        // guide dialog is skipped then; otherwise it shows only while isShownGuide returns false.
        openVideo(getIntent());
        if (!isFinishing() && !VideoPlayerUtils.isShownGuide(this)) {
            new VideoPlayerGuideDialogBuilder(this).build().show();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent from now on.
        setIntent(intent);
        // Saved before openVideo clears mVideoList and resets mIndex, while they still name the
        // video being left.
        saveCurrentPosition();
        openVideo(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on each pause, including entering picture-in-picture or leaving the app, so the
        // next open can resume.
        saveCurrentPosition();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Picture-in-picture needs API 26 (O) and the device feature; it is used only while a
        // visible video plays, never in audio mode.
        if (!mAudioMode && mVideoView.isPlaying() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            enterPictureInPictureMode(new PictureInPictureParams.Builder().build());
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        // The top bar is hidden in the small window and shown again when the player returns to
        // full screen.
        layoutTop.setVisibility(isInPictureInPictureMode ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // The receiver goes before the player; stopPlayback releases the VideoView's media player.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mStopReceiver);
        mVideoView.stopPlayback();
        super.onDestroy();
    }

    /**
     * As the settings allow: a vertical slide on the right half sets the sound, on the left half
     * the brightness, and a pinch zooms the picture (1x to 3x). Taps still reach the VideoView,
     * which shows its controls.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initGestures() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // STREAM_MUSIC is the stream both read and written below; its maximum is what a
        // full-height slide spans.
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        GestureDetector slideDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            // Float copy of the volume so slides smaller than one step add up instead of rounding
            // away; reloaded from the system at each touch down.
            private float mVolume;

            @Override
            public boolean onDown(MotionEvent e) {
                mVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Mostly horizontal scrolls and scrolls with no start event are left alone;
                // distanceY is the movement since the last call, positive when the finger moves
                // up.
                if (e1 == null || Math.abs(distanceY) < Math.abs(distanceX)) {
                    return false;
                }
                // Fraction of the view's height moved since the last call: at a height of 1000 px,
                // a 50 px move up gives 0.05.
                float delta = distanceY / mVideoView.getHeight();
                // The side is chosen by where the slide began, not where the finger is now.
                if (e1.getX() > mVideoView.getWidth() / 2f) {
                    if (mSetting.isSlideForSound()) {
                        // Example: maxVolume 15, mVolume 7 and delta 0.05 give 7.75, set as 8; the
                        // value stays between 0 and maxVolume.
                        mVolume = Math.max(0, Math.min(maxVolume, mVolume + delta * maxVolume));
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(mVolume), 0);
                    }
                } else if (mSetting.isSlideForBrightness()) {
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    // A negative screenBrightness means the window follows the system setting; the
                    // slide then starts from 0.5.
                    float brightness = params.screenBrightness < 0 ? 0.5f : params.screenBrightness;
                    // Kept between 0.01 and 1 so a slide can't reach 0: 0.5 plus delta 0.05 gives
                    // 0.55.
                    params.screenBrightness = Math.max(0.01f, Math.min(1f, brightness + delta));
                    getWindow().setAttributes(params);
                }
                return true;
            }
        });
        ScaleGestureDetector zoomDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!mSetting.isPitchToZoom()) {
                    return false;
                }
                // The current scale is multiplied by the pinch factor and clamped: at 2x a factor
                // of 1.8 gives 3.6, kept at 3; a factor below 1 at 1x stays at 1.
                float scale = Math.max(1f, Math.min(3f, mVideoView.getScaleX() * detector.getScaleFactor()));
                // Both axes get the same scale, so the picture keeps its aspect ratio.
                mVideoView.setScaleX(scale);
                mVideoView.setScaleY(scale);
                return true;
            }
        });
        mVideoView.setOnTouchListener((v, event) -> {
            zoomDetector.onTouchEvent(event);
            slideDetector.onTouchEvent(event);
            return false;
        });
    }

    /**
     * A stream or another app's file is a one-video list, built here with id -1; otherwise the
     * list is sVideoList.
     */
    private void openVideo(Intent intent) {
        // Reset first so an earlier intent's list and index don't carry over into this one.
        mVideoList.clear();
        mIndex = 0;
        String url = intent.getStringExtra("EXTRA_VIDEO_URL");
        Uri data = intent.getData();
        // A URL wins over the intent's data when both are present.
        mFromOtherApp = url == null && data != null;
        if (url != null || data != null) {
            Uri uri = url != null ? Uri.parse(url) : data;
            VideoInfo video = new VideoInfo();
            // Id -1 keeps the entry out of history, which playVideo writes only for ids above 0.
            video.setId(-1L);
            video.setUri(uri.toString());
            // A stream keeps its URL as the path; a file uses the URI's path, which is null for a
            // URI without one.
            video.setPath(url != null ? url : uri.getPath());
            // Named after the last path segment, or the whole URI when it has none.
            video.setDisplayName(uri.getLastPathSegment() != null ? uri.getLastPathSegment() : uri.toString());
            mVideoList.add(video);
            mTypePlay = url != null ? "url" : "other_app";
        } else {
            mVideoList.addAll(sVideoList);
            // Defaults to 0, the first video; the range check below rejects an index past the
            // copied list, and any index when sVideoList is empty.
            mIndex = intent.getIntExtra("EXTRA_VIDEO_NUMBER", 0);
            mTypePlay = "local";
        }
        mAudioMode = intent.getBooleanExtra("EXTRA_VIDEO_AUDIO_MODE", false);
        ivAudioMode.setVisibility(mAudioMode ? View.VISIBLE : View.GONE);
        // Nothing to play, so the activity closes instead of reading outside the list.
        if (mIndex < 0 || mIndex >= mVideoList.size()) {
            finish();
            return;
        }
        playVideo();
    }

    private void playAt(int index) {
        if (index < 0 || index >= mVideoList.size()) {
            return;
        }
        // The current position is saved while mIndex still names the video being left.
        saveCurrentPosition();
        mIndex = index;
        playVideo();
    }

    /**
     * Starts where the video was left when resume is on, logs the play, and puts a library video
     * at the top of the history.
     */
    private void playVideo() {
        VideoInfo video = mVideoList.get(mIndex);
        // Cleared so the next pause saves this video's position again.
        mEnded = false;
        String name = video.getDisplayName();
        tvVideoName.setText(name);
        mVideoView.setVideoURI(Uri.parse(getSource(video)));
        // A stored 0, written when a video ends, starts from the beginning; with resume off
        // nothing is read.
        long position = mSetting.isResumeVideo() ? SharedPreferencesUtils.getLong(this, "VIDEO_RESUME_" + getSource(video), 0) : 0;
        if (position > 0) {
            // A seek made before the VideoView is prepared is kept and applied once it is ready.
            mVideoView.seekTo((int) position);
        }
        mVideoView.start();
        // The extension is the text after the last dot: "clip.mp4" gives "mp4", and a name with no
        // dot is sent whole, since lastIndexOf returns -1.
        FirebaseAnalyticsUtils.putEventPlay(this, FirebaseAnalyticsUtils.EVENT_PROX_VIDEO_PLAYER, name,
                name.substring(name.lastIndexOf('.') + 1), mFromOtherApp);
        // Only library videos (positive id) go into history, written on the database thread so the
        // UI thread doesn't wait.
        if (video.getId() > 0) {
            long id = video.getId();
            ThreadExecutor.runOnDatabaseThread(() -> MyDatabase.getInstance(this).videoHistoryDAO().addHistory(id));
        }
    }

    /**
     * The URI when set, else the path; it is also the resume key, so one file gives one stored
     * position.
     */
    private String getSource(VideoInfo video) {
        return TextUtils.isEmpty(video.getUri()) ? video.getPath() : video.getUri();
    }

    private void saveCurrentPosition() {
        // Skipped after the end, where 0 is already stored, and when the list is empty, as after
        // openVideo finishes the activity for a bad index.
        if (!mEnded && mIndex < mVideoList.size()) {
            saveResumePosition(mVideoView.getCurrentPosition());
        }
    }

    private void saveResumePosition(int position) {
        // Stored per source, not per list position.
        SharedPreferencesUtils.putLong(this, "VIDEO_RESUME_" + getSource(mVideoList.get(mIndex)), position);
    }
}
