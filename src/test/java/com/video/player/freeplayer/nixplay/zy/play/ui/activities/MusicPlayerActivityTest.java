/*
 * Robolectric tests for the music player screen, bound to a real MusicService, with two library
 * songs created in setUp. song writes a 60-second audio file, takes its id from MediaStoreProvider
 * by path, builds a content URI from that id and adds the song to MusicDatabaseControl. This lets
 * the activity resolve the ids it receives in EXTRA_MUSIC_ARRAY. Each test opens the player at
 * EXTRA_MUSIC_NUMBER 1, which is two.mp3. It then works the buttons, the seek bar, the queue
 * dialog and the volume sheet, checking both the service state and the views.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.TestMedia;
import com.video.player.freeplayer.nixplay.zy.play.data.datasource.MusicDatabaseControl;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.music.MusicInfo;
import com.video.player.freeplayer.nixplay.zy.play.data.utils.MusicFavoriteUtil;
import com.video.player.freeplayer.nixplay.zy.play.stub.MediaStoreProvider;
import com.video.player.freeplayer.nixplay.zy.play.ui.dialog.ChangeVolumeBottomSheet;
import com.video.player.freeplayer.nixplay.zy.play.ui.services.MusicService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MusicService service;
    /**
     * Rebuilt by setUp before every test; they are compared with the service's current song
     * through equals.
     */
    private MusicInfo one, two;

    /**
     * A library song the media player can prepare, known to MusicDatabaseControl.
     */
    static MusicInfo song(String name) {
        // The 60000 ms length is what the seek bar's maximum is later checked against.
        File file = TestMedia.audio("Music/" + name, 60000, "artist", "album");
        MusicInfo song = new MusicInfo();
        // The id comes from the path, so it and the URI built below point to the same media entry.
        song.setId(MediaStoreProvider.getId(file.getAbsolutePath()));
        song.setDisplayName(name);
        song.setPath(file.getAbsolutePath());
        // The URI is the external audio content URI with the id appended.
        song.setUri(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.getId()).toString());
        // Adding the song to the database singleton lets the activity find it from the id alone.
        MusicDatabaseControl.getInstance().addMusic(song);
        return song;
    }

    /**
     * The service the screens bind to.
     */
    static MusicService bindableService(Application app) {
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        // Routes the activity's bind to this instance, as in the home screen tests.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), service.onBind(null));
        return service;
    }

    @Before
    public void setUp() {
        one = song("one.mp3");
        two = song("two.mp3");
        service = bindableService(app);
    }

    @Test
    public void playsTheSongAndTheControlsDriveTheService() {
        // Index 1 into the list of the two ids selects two.
        Intent intent = new Intent(app, MusicPlayerActivity.class)
                .putExtra("EXTRA_MUSIC_NUMBER", 1)
                .putExtra("EXTRA_MUSIC_ARRAY", new ArrayList<>(Arrays.asList(one.getId(), two.getId())));
        MusicPlayerActivity activity = Robolectric.buildActivity(MusicPlayerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView tvSong = activity.findViewById(R.id.tv_song);
        ImageView play = activity.findViewById(R.id.img_btn_play);
        assertEquals(two, service.getCurrentSong());
        assertTrue(service.isSongPlaying());
        assertEquals("two.mp3", tvSong.getText().toString());
        // getCreatedFromResId shows which drawable resource the image came from: the pause icon
        // while playing, the play icon while paused.
        assertEquals(R.drawable.ic_pause_music, shadowOf(play.getDrawable()).getCreatedFromResId());

        play.performClick();
        assertFalse(service.isSongPlaying());
        assertEquals(R.drawable.ic_play_music, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertTrue(service.isSongPlaying());

        activity.findViewById(R.id.img_btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With two songs and two current, next gives one, so next wraps to the start of the list;
        // previous then returns to two.
        assertEquals(one, service.getCurrentSong());
        assertEquals("one.mp3", tvSong.getText().toString());
        activity.findViewById(R.id.img_btn_previous).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(two, service.getCurrentSong());

        // Moves the looper clock forward 500 ms so delayed main-thread work runs before the seek
        // bar's maximum is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        SeekBar seekBar = activity.findViewById(R.id.seekbar_controller);
        assertEquals(60000, seekBar.getMax());
        seekBar.setProgress(30000);
        // setProgress from code is not a user drag, so the test calls onStopTrackingTouch itself.
        // Afterwards the service's position is 30000, halfway through the 60000 ms song.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30000, service.getCurrentSeek());

        ImageView shuffle = activity.findViewById(R.id.img_shuffle);
        shuffle.performClick();
        assertTrue(service.isShuffle());
        assertTrue(shuffle.isActivated());

        ImageView repeat = activity.findViewById(R.id.img_repeat);
        repeat.performClick();
        // Each repeat tap moves the state on: 1 shows the repeat-one icon and 2 shows repeat-all.
        assertEquals(1, service.getRepeatState());
        assertEquals(R.drawable.ic_repeat_one, shadowOf(repeat.getDrawable()).getCreatedFromResId());
        repeat.performClick();
        assertEquals(2, service.getRepeatState());
        assertEquals(R.drawable.ic_repeat_all, shadowOf(repeat.getDrawable()).getCreatedFromResId());

        ImageView favorite = activity.findViewById(R.id.iv_favorite);
        favorite.performClick();
        assertTrue(favorite.isActivated());
        // The favorite is stored under two's id, not only shown as activated.
        assertTrue(MusicFavoriteUtil.checkFavoriteMusicIdExisted(app, two.getId()));
    }

    @Test
    public void theQueueAndVolumeDialogs() {
        Intent intent = new Intent(app, MusicPlayerActivity.class)
                .putExtra("EXTRA_MUSIC_NUMBER", 1)
                .putExtra("EXTRA_MUSIC_ARRAY", new ArrayList<>(Arrays.asList(one.getId(), two.getId())));
        MusicPlayerActivity activity = Robolectric.buildActivity(MusicPlayerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.iv_music_playlist).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView queue = ShadowDialog.getLatestDialog().findViewById(R.id.rv_content);
        // The queue marks row 1 as current, matching two.
        assertTrue(queue.findViewHolderForAdapterPosition(1).itemView.isActivated());
        // Tapping row 0 switches playback to one. The activated mark then moves from row 1 to row
        // 0.
        queue.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(one, service.getCurrentSong());
        assertTrue(service.isSongPlaying());
        assertTrue(queue.findViewHolderForAdapterPosition(0).itemView.isActivated());
        assertFalse(queue.findViewHolderForAdapterPosition(1).itemView.isActivated());
        // Dismissed so the volume sheet opens over no other dialog.
        ShadowDialog.getLatestDialog().dismiss();

        activity.findViewById(R.id.img_volume).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is found by its fragment tag. requireView throws if the fragment has no view
        // yet, which the idle above prevents.
        SeekBar volume = ((ChangeVolumeBottomSheet) activity.getSupportFragmentManager().findFragmentByTag("Change volume"))
                .requireView().findViewById(R.id.seekBar_volume);
        // Progress 3 on the sheet's seek bar sets the music stream volume to exactly 3.
        volume.setProgress(3);
        assertEquals(3, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @After
    public void idle() {
        // Drains leftover main-thread work after each test.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
