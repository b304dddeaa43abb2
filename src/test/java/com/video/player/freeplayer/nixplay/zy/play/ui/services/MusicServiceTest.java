/*
 * Robolectric tests of MusicService playing short audio files. Each test gets a freshly created
 * service, hands it a song list and index through play, and idles the main looper so the posted
 * work runs. The one-second songs from fileSong let playToTheEnd finish a song by letting one
 * second of looper time pass. The tests check the current-song broadcast on LocalBroadcastManager,
 * the foreground notification, how a finished song moves on under each repeat state and the
 * auto-play setting, the notifications setting, and the error callback for a missing file.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.video.player.freeplayer.nixplay.zy.play.TestMedia;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.music.MusicInfo;
import com.video.player.freeplayer.nixplay.zy.play.data.utils.SettingPrefUtils;
import com.video.player.freeplayer.nixplay.zy.play.ui.activities.MusicPlayerActivity;
import com.video.player.freeplayer.nixplay.zy.play.util.constant.AppConstant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance for each test, so every test gets its own service, created
     * but not started.
     */
    private final MusicService service = Robolectric.buildService(MusicService.class).create().get();

    /**
     * A song built from a file (id -1, no uri), one second long.
     */
    private MusicInfo fileSong(String path) {
        // Writes a 1000 ms audio file, so one playToTheEnd call runs one such song to its end.
        File file = TestMedia.audio(path, 1000, "artist", "album");
        MusicInfo song = new MusicInfo();
        // All such songs share id -1, which is why the broadcast id array for two of them is [-1,
        // -1].
        song.setId(-1L);
        song.setPath(file.getAbsolutePath());
        song.setDisplayName(file.getName());
        return song;
    }

    /**
     * The list is set before the index that points into it, and both before playMusic; idling
     * afterwards runs what playback posts to the main looper.
     */
    private void play(int index, MusicInfo... songs) {
        service.setMusicInfoList(Arrays.asList(songs));
        service.setIndex(index);
        service.playMusic();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void playToTheEnd() {
        // 1000 ms matches the song length from fileSong, so each call ends the current song.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    @Test
    public void broadcastsTheCurrentSongAndNoneOnceStopped() {
        List<Intent> received = new ArrayList<>();
        // Registered before playback so every broadcast is kept; only the last one, the current
        // state, is checked.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("RECEIVER_CURRENT_MUSIC"));
        MusicInfo second = fileSong("Music/b.mp3");
        // Index 1 makes the second song current, so the last broadcast carries it, playing, at
        // number 1.
        play(1, fileSong("Music/a.mp3"), second);

        Intent last = received.get(received.size() - 1);
        assertEquals(second, last.getSerializableExtra("EXTRA_MUSIC_SONG"));
        assertTrue(last.getBooleanExtra("EXTRA_MUSIC_PLAYING", false));
        assertEquals(1, last.getIntExtra("EXTRA_MUSIC_NUMBER", 0));
        assertEquals(Arrays.asList(-1L, -1L), last.getSerializableExtra("EXTRA_MUSIC_ARRAY"));
        // The foreground notification's content intent, read through its shadow, must open
        // MusicPlayerActivity marked as coming from the notification and carrying the current
        // song.
        Intent open = shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent();
        assertEquals(MusicPlayerActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("EXTRA_FROM_NOTIFICATION", false));
        assertEquals(second, open.getSerializableExtra("EXTRA_MUSIC_SONG"));

        // Stopping sends one more broadcast with no song and not playing, and the service stops
        // itself.
        service.stopService();
        shadowOf(Looper.getMainLooper()).idle();
        last = received.get(received.size() - 1);
        assertNull(last.getSerializableExtra("EXTRA_MUSIC_SONG"));
        assertFalse(last.getBooleanExtra("EXTRA_MUSIC_PLAYING", true));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aFinishedSongLeadsOnByRepeatAndAutoPlayNext() {
        // Trace with two songs: from index 0 the end moves to 1 and keeps playing; the end of the
        // last song under the starting repeat state stops at 1; REPEAT_ONE replays index 1;
        // REPEAT_ALL wraps from 1 to 0; with auto-play next off the end of 0 stops at 0 although
        // REPEAT_ALL is still set.
        play(0, fileSong("Music/a.mp3"), fileSong("Music/b.mp3"));
        playToTheEnd();
        assertEquals(1, service.getIndex());
        assertTrue(service.isSongPlaying());

        playToTheEnd();
        assertEquals("repeat none stops after the last song", 1, service.getIndex());
        assertFalse(service.isSongPlaying());

        service.setRepeatState(AppConstant.Repeat.REPEAT_ONE);
        service.playSong();
        playToTheEnd();
        assertEquals(1, service.getIndex());
        assertTrue(service.isSongPlaying());

        service.setRepeatState(AppConstant.Repeat.REPEAT_ALL);
        playToTheEnd();
        assertEquals(0, service.getIndex());
        assertTrue(service.isSongPlaying());

        new SettingPrefUtils(app).setAutoPlayNextMusic(false);
        playToTheEnd();
        assertEquals(0, service.getIndex());
        assertFalse(service.isSongPlaying());
    }

    @Test
    public void noNotificationWhenTheSettingIsOff() {
        // The setting is written before play: the song still plays, but no foreground notification
        // is posted.
        new SettingPrefUtils(app).setShowNotifications(false);
        play(0, fileSong("Music/a.mp3"));
        assertTrue(service.isSongPlaying());
        assertNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void aSongThatCannotPlayReportsTheError() {
        List<Exception> errors = new ArrayList<>();
        // Only notifyError matters here; it records each error reported.
        service.setCallBack(new MusicService.OnSongCallBack() {
            @Override
            public void updateUISong(MusicInfo info, int position) {
            }

            @Override
            public void updatePlayPauseState(boolean isOnPlay) {
            }

            @Override
            public void notifyError(Exception e) {
                errors.add(e);
            }

            @Override
            public void onStopService() {
            }
        });
        // A path with no file behind it: playback must report exactly one error and not be
        // playing.
        MusicInfo missing = new MusicInfo();
        missing.setId(-1L);
        missing.setPath("/nowhere/missing.mp3");
        play(0, missing);
        assertEquals(1, errors.size());
        assertFalse(service.isSongPlaying());
    }

    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
