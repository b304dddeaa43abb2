/*
 * Robolectric tests for the video player activity. setUp sets the static
 * VideoPlayerActivity.sVideoList to two videos, ids 5 and 6. Their URIs end in the id, and
 * EXTRA_VIDEO_NUMBER indexes into this list; EXTRA_VIDEO_URL plays a URL instead. The shadow
 * VideoView reports the URI and state, and tests fire its completion listener by hand. Settings
 * are changed through SettingPrefUtils, either before an activity is opened or in the middle of a
 * test. slideUp and pinchOut build the touch sequences that drive volume, brightness and zoom.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.TestMedia;
import com.video.player.freeplayer.nixplay.zy.play.data.database.MyDatabase;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoInfo;
import com.video.player.freeplayer.nixplay.zy.play.data.utils.SettingPrefUtils;
import com.video.player.freeplayer.nixplay.zy.play.util.video.VideoPlayerUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Fills in only the id, name, path and URI. The path names no real file; tests check the URI
     * ending in the id.
     */
    static VideoInfo video(long id, String name) {
        VideoInfo video = new VideoInfo();
        video.setId(id);
        video.setDisplayName(name);
        video.setPath("/movies/" + name);
        video.setUri("content://media/external/video/media/" + id);
        return video;
    }

    @Before
    public void setUp() {
        // Replaced before every test, so index 0 is five.mp4 with id 5 and index 1 is six.mp4 with
        // id 6.
        VideoPlayerActivity.sVideoList = Arrays.asList(video(5, "five.mp4"), video(6, "six.mp4"));
    }

    private ActivityController<VideoPlayerActivity> open(Intent intent) {
        // setClass points whatever intent is passed in at the activity, so tests only add extras.
        // setup runs it through to resumed.
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent.setClass(app, VideoPlayerActivity.class)).setup();
    }

    private ShadowVideoView videoOf(VideoPlayerActivity activity) {
        return shadowOf((VideoView) activity.findViewById(R.id.video_view));
    }

    private int positionOf(VideoPlayerActivity activity) {
        return ((VideoView) activity.findViewById(R.id.video_view)).getCurrentPosition();
    }

    @Test
    public void playsTheListedVideoWritesHistoryAndStopsOnTheBroadcast() {
        VideoPlayerActivity activity = open(new Intent().putExtra("EXTRA_VIDEO_NUMBER", 1)).get();
        // Index 1 loads the URI ending in 6, and playback is started at once.
        assertEquals("content://media/external/video/media/6", videoOf(activity).getVideoURIString());
        assertEquals(ShadowVideoView.START, videoOf(activity).getCurrentVideoState());
        assertEquals("six.mp4", ((TextView) activity.findViewById(R.id.tv_video_name)).getText().toString());
        // The history read waits on TestMedia.awaitDatabaseThread so that the entry for id 6 is
        // present when the DAO is queried.
        TestMedia.awaitDatabaseThread();
        assertTrue(MyDatabase.getInstance(app).videoHistoryDAO().getAllHistory().containsKey(6L));

        // A local broadcast with action RECEIVER_STOP_VIDEO, once the looper runs, makes the
        // activity finish.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("RECEIVER_STOP_VIDEO"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playsAUrl() {
        VideoPlayerActivity activity = open(new Intent().putExtra("EXTRA_VIDEO_URL", "http://localhost/clip.mp4")).get();
        assertEquals("http://localhost/clip.mp4", videoOf(activity).getVideoURIString());
        // With a URL, the shown name is its last path segment, clip.mp4.
        assertEquals("clip.mp4", ((TextView) activity.findViewById(R.id.tv_video_name)).getText().toString());
    }

    @Test
    public void theEndLeadsToTheNextVideoOnlyWithAutoPlayNext() {
        VideoPlayerActivity activity = open(new Intent().putExtra("EXTRA_VIDEO_NUMBER", 0)).get();
        // Completion on video 5 moves to 6 when auto play next is left at its default. With that
        // setting off, a fresh activity stays on 5.
        videoOf(activity).getOnCompletionListener().onCompletion(null);
        assertEquals("content://media/external/video/media/6", videoOf(activity).getVideoURIString());

        new SettingPrefUtils(app).setAutoPlayNextVideo(false);
        activity = open(new Intent().putExtra("EXTRA_VIDEO_NUMBER", 0)).get();
        videoOf(activity).getOnCompletionListener().onCompletion(null);
        assertEquals("content://media/external/video/media/5", videoOf(activity).getVideoURIString());
    }

    @Test
    public void resumesWhereTheVideoWasLeftOnlyWithResumeOn() {
        ActivityController<VideoPlayerActivity> first = open(new Intent().putExtra("EXTRA_VIDEO_NUMBER", 0));
        ((VideoView) first.get().findViewById(R.id.video_view)).seekTo(4000);
        // Pausing, stopping and destroying at 4000 ms lets the next open of the same index start
        // at 4000. With resume turned off it starts at 0.
        first.pause().stop().destroy();
        assertEquals(4000, positionOf(open(new Intent().putExtra("EXTRA_VIDEO_NUMBER", 0)).get()));

        new SettingPrefUtils(app).setResumeVideo(false);
        assertEquals(0, positionOf(open(new Intent().putExtra("EXTRA_VIDEO_NUMBER", 0)).get()));
    }

    @Test
    public void theGuideShowsUntilReadAndTheInfoShowsTheVideo() {
        VideoPlayerActivity activity = open(new Intent().putExtra("EXTRA_VIDEO_NUMBER", 1)).get();
        Dialog guide = ShadowDialog.getLatestDialog();
        // The guide needs two taps on tv_action. After the first, isShownGuide is still false;
        // after the second, it is true and the dialog is closed.
        guide.findViewById(R.id.tv_action).performClick();
        assertFalse(VideoPlayerUtils.isShownGuide(app));
        guide.findViewById(R.id.tv_action).performClick();
        assertTrue(VideoPlayerUtils.isShownGuide(app));
        assertFalse(guide.isShowing());

        activity.findViewById(R.id.tv_info).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("six.mp4", ((TextView) info.findViewById(R.id.tv_info_name)).getText().toString());
        // Opening the same video again once the guide is read creates no new dialog, so the info
        // dialog stays the latest.
        open(new Intent().putExtra("EXTRA_VIDEO_NUMBER", 1));
        assertSame("no second guide", info, ShadowDialog.getLatestDialog());
    }

    /**
     * A slide up over most of the view, at x.
     */
    private static void slideUp(View view, float x) {
        // Every event shares this down time. Five moves 10 ms apart then take the touch up the
        // view.
        long time = SystemClock.uptimeMillis();
        int height = view.getHeight();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, height * 0.9f, 0));
        for (int i = 1; i <= 5; i++) {
            // Each move rises 15 percent of the height. For a height of 1000: down at 900, moves
            // at 750, 600, 450, 300 and 150, up at 150.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x, height * (0.9f - i * 0.15f), 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, x, height * 0.15f, 0));
    }

    /**
     * Two fingers moving apart.
     */
    private static void pinchOut(View view) {
        // The two fingers start 40 px apart around the centre and move 20 px outward each per
        // step. At step 5 they are at x minus 120 and x plus 120, 240 px apart.
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
        }
        for (int step = 0; step <= 5; step++) {
            coords[0].x = x - 20 - step * 20;
            coords[1].x = x + 20 + step * 20;
            coords[0].y = coords[1].y = y;
            // Step 0 is ACTION_POINTER_DOWN with pointer index 1 shifted into the action, so the
            // second finger lands. Later steps are two-pointer ACTION_MOVE events.
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            if (step == 0) {
                // The first finger goes down alone, with a pointer count of 1, so only the entries
                // at index 0 of the arrays are used.
                view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
            }
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    @Test
    public void slidesAndPinchesWorkAsTheSettingsAllow() {
        AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Starting the volume at 0 means any rise proves the right-side slide changed it.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        new SettingPrefUtils(app).setSlideForBrightness(false);
        VideoPlayerActivity activity = open(new Intent().putExtra("EXTRA_VIDEO_NUMBER", 0)).get();
        VideoView videoView = activity.findViewById(R.id.video_view);

        slideUp(videoView, videoView.getWidth() * 0.75f);
        assertTrue(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);
        slideUp(videoView, videoView.getWidth() * 0.25f);
        // With slide for brightness off, a left-side slide leaves screenBrightness below 0, so no
        // window brightness is set. Turning the setting on in the same activity makes the next
        // slide raise it above 0.5.
        assertTrue(activity.getWindow().getAttributes().screenBrightness < 0);
        new SettingPrefUtils(app).setSlideForBrightness(true);
        slideUp(videoView, videoView.getWidth() * 0.25f);
        assertTrue(activity.getWindow().getAttributes().screenBrightness > 0.5f);

        // A pinch enlarges the view. The scale is reset to 1, and with pinch to zoom off a second
        // pinch leaves it at exactly 1.
        pinchOut(videoView);
        assertTrue(videoView.getScaleX() > 1f);
        videoView.setScaleX(1f);
        new SettingPrefUtils(app).setPitchToZoom(false);
        pinchOut(videoView);
        assertEquals(1f, videoView.getScaleX(), 0f);
    }

    @After
    public void idle() {
        // Drains leftover main-thread work after each test.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
