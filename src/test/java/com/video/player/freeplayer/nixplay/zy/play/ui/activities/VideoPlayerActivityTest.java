package com.video.player.freeplayer.nixplay.zy.play.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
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
        VideoPlayerActivity.sVideoList = Arrays.asList(video(5, "five.mp4"), video(6, "six.mp4"));
    }

    private ActivityController<VideoPlayerActivity> open(Intent intent) {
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
        assertEquals("content://media/external/video/media/6", videoOf(activity).getVideoURIString());
        assertEquals(ShadowVideoView.START, videoOf(activity).getCurrentVideoState());
        assertEquals("six.mp4", ((TextView) activity.findViewById(R.id.tv_video_name)).getText().toString());
        TestMedia.awaitDatabaseThread();
        assertTrue(MyDatabase.getInstance(app).videoHistoryDAO().getAllHistory().containsKey(6L));

        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("RECEIVER_STOP_VIDEO"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playsAUrl() {
        VideoPlayerActivity activity = open(new Intent().putExtra("EXTRA_VIDEO_URL", "http://localhost/clip.mp4")).get();
        assertEquals("http://localhost/clip.mp4", videoOf(activity).getVideoURIString());
        assertEquals("clip.mp4", ((TextView) activity.findViewById(R.id.tv_video_name)).getText().toString());
    }

    @Test
    public void theEndLeadsToTheNextVideoOnlyWithAutoPlayNext() {
        VideoPlayerActivity activity = open(new Intent().putExtra("EXTRA_VIDEO_NUMBER", 0)).get();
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
        first.pause().stop().destroy();
        assertEquals(4000, positionOf(open(new Intent().putExtra("EXTRA_VIDEO_NUMBER", 0)).get()));

        new SettingPrefUtils(app).setResumeVideo(false);
        assertEquals(0, positionOf(open(new Intent().putExtra("EXTRA_VIDEO_NUMBER", 0)).get()));
    }

    @Test
    public void theGuideShowsUntilReadAndTheInfoShowsTheVideo() {
        VideoPlayerActivity activity = open(new Intent().putExtra("EXTRA_VIDEO_NUMBER", 1)).get();
        Dialog guide = ShadowDialog.getLatestDialog();
        guide.findViewById(R.id.tv_action).performClick();
        assertFalse(VideoPlayerUtils.isShownGuide(app));
        guide.findViewById(R.id.tv_action).performClick();
        assertTrue(VideoPlayerUtils.isShownGuide(app));
        assertFalse(guide.isShowing());

        activity.findViewById(R.id.tv_info).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("six.mp4", ((TextView) info.findViewById(R.id.tv_info_name)).getText().toString());
        open(new Intent().putExtra("EXTRA_VIDEO_NUMBER", 1));
        assertSame("no second guide", info, ShadowDialog.getLatestDialog());
    }

    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
