/*
 * Robolectric tests for the home screen activity on a simulated device set up by prepareHome. That
 * setup registers the test media, grants the media and notification permissions, and answers binds
 * to MusicService with a real service instance, so the activity's now-playing bar and the test
 * drive the same object. Each test builds the activity through setup, clicks views or sends
 * touches, drains the main looper, and then checks views, started intents, dialogs or the
 * RATED_APP preference. The rating tests build two activity instances in one test and depend on
 * the state that persists between them. The @After method drains leftover main-thread work.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.TestMedia;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.music.MusicInfo;
import com.video.player.freeplayer.nixplay.zy.play.ui.services.MusicService;
import com.video.player.freeplayer.nixplay.zy.play.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The device around the home screen: the media store, its permissions and the music service it binds. */
    public static MusicService prepareHome(Application app) {
        // Runs before the permission grants and the service creation, so the media is registered
        // before any activity built later in the test reads it.
        TestMedia.register();
        // Granting these three permissions on the application shadow makes checks for them pass
        // for every activity the test builds afterwards.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.POST_NOTIFICATIONS);
        // create runs the service's onCreate, and get returns the instance, so tests can call
        // playMusic, setIndex and the state getters directly.
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        // After this, Robolectric's bindService for this component hands back this instance's
        // binder, so the activity's connection reaches the same service the test holds.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), service.onBind(null));
        return service;
    }

    /**
     * Set fresh in setUp, so each test gets its own service and the now-playing test can feed it a
     * song.
     */
    private MusicService service;

    @Before
    public void setUp() {
        service = prepareHome(app);
    }

    /**
     * Selects a bottom tab by index (0 to 3, per the four-tab check). It then drains the looper so
     * any visibility changes posted by the tab listener are applied before the caller asserts. An
     * out-of-range index makes getTabAt return null and throws.
     */
    private static void select(HomePageActivity activity, int tab) {
        TabLayout tabs = activity.findViewById(R.id.bottom_tab);
        tabs.getTabAt(tab).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theHomeScreenShowsFourTabsAndEachTabShowsItsOwnIcons() {
        // setup drives the activity through create, start and resume to a visible state.
        HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = activity.findViewById(R.id.bottom_tab);
        assertEquals(4, tabs.getTabCount());
        // Index 3 is the last of the four tabs and carries the setting label.
        assertEquals(activity.getString(R.string.setting), tabs.getTabAt(3).getText().toString());
        View search = activity.findViewById(R.id.iv_search);
        View download = activity.findViewById(R.id.iv_download_folder);

        // The order 2, 3, 1 puts a change before each check: download appears on tab 2 and hides
        // on tab 3, and search, hidden on tab 2, shows again on tab 1.
        select(activity, 2);
        assertEquals(View.GONE, search.getVisibility());
        assertEquals(View.VISIBLE, download.getVisibility());
        select(activity, 3);
        assertEquals(View.GONE, download.getVisibility());
        select(activity, 1);
        assertEquals(View.VISIBLE, search.getVisibility());
        assertEquals(View.GONE, download.getVisibility());

        activity.findViewById(R.id.iv_bonus_wheel).performClick();
        // getNextStartedActivity pops the oldest recorded start. It returns null when the click
        // started nothing, which would then fail on getComponent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BonusWheelActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aLongStillPressOnTheGiftButtonOpensTheWheelAsATapDoes() throws InterruptedException {
        HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        View gift = activity.findViewById(R.id.btn_gift);
        // Down and up fall on the same point (5, 5), so the press never moves. The 150 ms real
        // sleep and the event times 0 and 150 make it a held press rather than a quick tap, and
        // the wheel must still open.
        gift.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Thread.sleep(150);
        gift.dispatchTouchEvent(MotionEvent.obtain(0, 150, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(BonusWheelActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Opening the wheel from the gift button also hides the gift layout.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_gift).getVisibility());
    }

    @Test
    public void theRatingPromptComesFromTheSecondStartUntilTheAppIsRated() {
        // On the first start, either no dialog exists or the latest one has no rating bar, so the
        // prompt is not shown.
        Robolectric.buildActivity(HomePageActivity.class).setup();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first == null || first.findViewById(R.id.rating_bar) == null);

        // The controller is kept so that back can be pressed later on this second instance.
        ActivityController<HomePageActivity> second = Robolectric.buildActivity(HomePageActivity.class).setup();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        ((RatingBar) rating.findViewById(R.id.rating_bar)).setRating(5);
        rating.findViewById(R.id.tv_dialog_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Five stars and OK store RATED_APP as true and close the dialog.
        assertTrue(SharedPreferencesUtils.getBoolean(app, "RATED_APP", false));
        assertFalse(rating.isShowing());

        // rated: back asks for a second back instead of the prompt
        second.get().onBackPressed();
        // Once the app is rated, the first back only arms the exit and the second back finishes
        // the activity.
        assertFalse(second.get().isFinishing());
        second.get().onBackPressed();
        assertTrue(second.get().isFinishing());
    }

    @Test
    public void backBeforeRatingPromptsAndClosingThePromptLeavesTheApp() {
        HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // On an instance that is not rated, back shows the rating dialog instead of leaving.
        activity.onBackPressed();
        Dialog rating = ShadowDialog.getLatestDialog();
        rating.findViewById(R.id.tv_dialog_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel leaves RATED_APP false but still finishes the activity.
        assertFalse(SharedPreferencesUtils.getBoolean(app, "RATED_APP", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theNowPlayingBarFollowsTheMusicServicePlaysPausesStopsAndOpensThePlayer() {
        HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        View bar = activity.findViewById(R.id.layout_song_playing);
        assertEquals(View.GONE, bar.getVisibility());
        MusicInfo song = new MusicInfo();
        // The id -1 and the file path both come from the test, so the song does not have to exist
        // in the library. The file is 60000 ms long so the player can prepare it.
        song.setId(-1L);
        song.setPath(TestMedia.audio("Music/tune.mp3", 60000, "Band", "Album").getAbsolutePath());
        song.setDisplayName("tune.mp3");
        song.setArtist("Band");
        // A one-song list at index 0 makes that song the current one. The idle lets the service's
        // updates reach the bar before it is checked.
        service.setMusicInfoList(Collections.singletonList(song));
        service.setIndex(0);
        service.playMusic();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("tune.mp3", ((TextView) activity.findViewById(R.id.tv_song)).getText().toString());

        // The song is playing, so this tap pauses it.
        activity.findViewById(R.id.iv_music_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.isSongPlaying());
        bar.performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(MusicPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The player intent carries the current song under EXTRA_MUSIC_SONG, compared here through
        // MusicInfo.equals.
        assertEquals(song, player.getSerializableExtra("EXTRA_MUSIC_SONG"));

        activity.findViewById(R.id.iv_music_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Close hides the bar again.
        assertEquals(View.GONE, bar.getVisibility());
    }

    @After
    public void idle() {
        // Drains main-thread work queued by the test so it does not run after the test has
        // finished.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
