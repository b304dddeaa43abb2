/*
 * Tests two static actions of OnMoreVideoClick. playVideoBackground starts MusicService and has it
 * play a video file as a song. playAsAudio, called with an index into
 * VideoPlayerActivity.sVideoList, starts an intent that opens the video player in audio mode. The
 * first test binds a real service the same way the screen tests do. The second builds the player
 * from the intent that playAsAudio recorded.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.adapters.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.TestMedia;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoInfo;
import com.video.player.freeplayer.nixplay.zy.play.stub.MediaStoreProvider;
import com.video.player.freeplayer.nixplay.zy.play.ui.activities.VideoPlayerActivity;
import com.video.player.freeplayer.nixplay.zy.play.ui.services.MusicService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OnMoreVideoClickTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Only the id, name, path and URI are set; the URI ends in the id.
     */
    private static VideoInfo video(long id, String name) {
        VideoInfo video = new VideoInfo();
        video.setId(id);
        video.setDisplayName(name);
        video.setPath("/movies/" + name);
        video.setUri("content://media/external/video/media/" + id);
        return video;
    }

    @Test
    public void playVideoBackgroundPlaysTheSoundInTheMusicService() {
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        // The bind reaches this instance, so its current song can be checked after the call.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), service.onBind(null));
        // A real 5000 ms, 640 by 360 file. Its id comes from MediaStoreProvider, and the path
        // placed by video is then replaced with the file's real path.
        File file = TestMedia.video("Movies/seven.mp4", 5000, 640, 360);
        VideoInfo video = video(MediaStoreProvider.getId(file.getAbsolutePath()), "seven.mp4");
        video.setPath(file.getAbsolutePath());

        OnMoreVideoClick.playVideoBackground(app, video);
        shadowOf(Looper.getMainLooper()).idle();
        // playVideoBackground starts MusicService as a started service, not only a bound one.
        assertEquals(MusicService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The playing song has id -1 and the video's path, so the service plays the file by path
        // rather than by a library id.
        assertEquals(-1, service.getCurrentSong().getId());
        assertEquals(file.getAbsolutePath(), service.getCurrentSong().getPath());
        assertTrue(service.isSongPlaying());
    }

    @Test
    public void playAsAudioOpensThePlayerWithThePictureCovered() {
        // Index 1 is six.mp4 with id 6.
        VideoPlayerActivity.sVideoList = Arrays.asList(video(5, "five.mp4"), video(6, "six.mp4"));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The plain Activity only records the intent that playAsAudio starts.
        OnMoreVideoClick.playAsAudio(caller, 1);
        Intent intent = shadowOf(caller).getNextStartedActivity();

        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        // The player built from that intent shows the audio-mode cover and is playing the URI for
        // id 6.
        assertEquals(View.VISIBLE, player.findViewById(R.id.iv_audio_mode).getVisibility());
        VideoView videoView = player.findViewById(R.id.video_view);
        assertEquals("content://media/external/video/media/6", shadowOf(videoView).getVideoURIString());
        assertTrue(videoView.isPlaying());
    }

    @After
    public void idle() {
        // Drains leftover main-thread work after each test.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
