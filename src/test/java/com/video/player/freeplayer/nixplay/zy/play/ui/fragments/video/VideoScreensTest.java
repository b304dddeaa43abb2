/*
 * Robolectric tests that drive the video screens through their views: the all-videos tab, the
 * folder tab and its folder dialog, the history tab, the PIN-locked hidden-videos dialog, playlist
 * creation and search. setUp writes three videos through TestMedia, two under Movies/Trip and one
 * under Movies/Home, and every count asserted below comes from that set. Each test hosts a screen
 * with the MediaScreens helpers, clicks rows or menu entries by position and answers dialogs. It
 * then checks adapter counts, texts, the started activity, toasts, database rows or files. The
 * @After method drains the main looper and resets RxJavaPlugins, so scheduler handlers one test
 * installs do not reach the next.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.fragments.video;

import static com.video.player.freeplayer.nixplay.zy.play.ui.fragments.MediaScreens.dialog;
import static com.video.player.freeplayer.nixplay.zy.play.ui.fragments.MediaScreens.host;
import static com.video.player.freeplayer.nixplay.zy.play.ui.fragments.MediaScreens.input;
import static com.video.player.freeplayer.nixplay.zy.play.ui.fragments.MediaScreens.list;
import static com.video.player.freeplayer.nixplay.zy.play.ui.fragments.MediaScreens.ok;
import static com.video.player.freeplayer.nixplay.zy.play.ui.fragments.MediaScreens.row;
import static com.video.player.freeplayer.nixplay.zy.play.ui.fragments.MediaScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.TestMedia;
import com.video.player.freeplayer.nixplay.zy.play.data.database.MyDatabase;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoPlaylist;
import com.video.player.freeplayer.nixplay.zy.play.util.SharedPreferencesUtils;
import com.video.player.freeplayer.nixplay.zy.play.stub.MediaStoreProvider;
import com.video.player.freeplayer.nixplay.zy.play.ui.activities.VideoPlayerActivity;
import com.video.player.freeplayer.nixplay.zy.play.ui.fragments.MediaScreens;
import com.video.player.freeplayer.nixplay.zy.play.ui.fragments.video.df.SearchVideoDialogFragment;
import com.video.player.freeplayer.nixplay.zy.play.ui.fragments.video.df.VideoHiddenDialogFragment;
import com.video.player.freeplayer.nixplay.zy.play.ui.fragments.video.tab.VideoFolderTabFragment;
import com.video.player.freeplayer.nixplay.zy.play.ui.fragments.video.tab.VideoHistoryTabFragment;
import com.video.player.freeplayer.nixplay.zy.play.ui.fragments.video.tab.VideoPlaylistTabFragment;
import com.video.player.freeplayer.nixplay.zy.play.util.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

/**
 * The Robolectric runner supplies the application, the main looper and the activity, dialog and
 * toast shadows read below.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Two of the Trip videos, kept to check that they survive a rejected rename and to look up
     * their media-store ids for history entries.
     */
    private File beach, city;

    @Before
    public void setUp() {
        TestMedia.register();
        // Three videos in two folders: Trip holds beach and city, Home holds cat, which gives the
        // 3 videos of the video tab and the 2 of the Trip folder asserted below.
        beach = TestMedia.video("Movies/Trip/beach.mp4", 5000, 1280, 720);
        city = TestMedia.video("Movies/Trip/city.mp4", 6000, 640, 360);
        TestMedia.video("Movies/Home/cat.mp4", 7000, 640, 360);
    }

    /**
     * Maps a test file to its MediaStoreProvider id by absolute path; the history entries below
     * are stored by this id.
     */
    private static long id(File file) {
        return MediaStoreProvider.getId(file.getAbsolutePath());
    }

    @Test
    public void videoTabListsTheFilesAndPlaysOne() {
        VideoManagerFragment manager = host(new VideoManagerFragment());
        // The first tab, found by the tag "f0" in the activity's fragment manager rather than in
        // the manager fragment's child manager.
        Fragment videoTab = manager.requireActivity().getSupportFragmentManager().findFragmentByTag("f0");
        RecyclerView videos = list(videoTab.requireView(), R.id.rv_content_tab);
        // The header counts all three videos from setUp, and the list holds one row for each.
        assertEquals("All videos (3)", ((TextView) videoTab.requireView().findViewById(R.id.tv_total_video)).getText().toString());
        assertEquals(3, videos.getAdapter().getItemCount());

        // Clicking the second row must start VideoPlayerActivity with EXTRA_VIDEO_NUMBER 1 and the
        // static sVideoList holding all three videos: the whole list goes to the player and the
        // number picks the clicked one.
        row(videos, 1).performClick();
        // The started activity is read only after MediaScreens.idle, so anything the click leaves
        // pending has run first.
        MediaScreens.idle();
        Intent started = shadowOf(manager.requireActivity()).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("EXTRA_VIDEO_NUMBER", -1));
        assertEquals(3, VideoPlayerActivity.sVideoList.size());
    }

    @Test
    public void aBlankNewNameKeepsTheVideoAndSaysTheNameIsEmpty() {
        VideoManagerFragment manager = host(new VideoManagerFragment());
        Fragment videoTab = manager.requireActivity().getSupportFragmentManager().findFragmentByTag("f0");
        // Opens the options dialog of the first video through its more button.
        row(list(videoTab.requireView(), R.id.rv_content_tab), 0).findViewById(R.id.iv_more).performClick();
        // Entry 6 of that dialog's list is the one this test uses to rename the video; input then
        // supplies the new name.
        row(list(ShadowDialog.getLatestDialog().findViewById(R.id.rv_content_dialog), R.id.rv_content_dialog), 6).performClick();
        // A name of only spaces must count as empty: the toast says so, both Trip files are still
        // on disk and the list keeps its three rows.
        input("   ");
        assertEquals("The video name is empty", ShadowToast.getTextOfLatestToast());
        assertTrue(beach.exists() && city.exists());
        assertEquals(3, list(videoTab.requireView(), R.id.rv_content_tab).getAdapter().getItemCount());
    }

    @Test
    public void aFolderOpensWithItsVideos() {
        VideoFolderTabFragment folders = host(new VideoFolderTabFragment());
        RecyclerView rows = list(folders.requireView(), R.id.rv_content_tab);
        // Three rows, with the two folders at rows 1 and 2 in an order the test does not fix, so
        // Trip is picked by its shown name.
        assertEquals(3, rows.getAdapter().getItemCount());
        View trip = row(rows, 1);
        if (!"Trip".contentEquals(((TextView) trip.findViewById(R.id.tv_folder_name)).getText())) {
            trip = row(rows, 2);
        }
        trip.performClick();
        // Clicking a folder shows a dialog tagged "dialog_folder_video" in the tab's child
        // fragment manager, listing only that folder's 2 videos.
        DialogFragment folder = dialog(folders.getChildFragmentManager(), "dialog_folder_video");
        assertEquals("Trip", ((TextView) folder.requireView().findViewById(R.id.tv_folder_name)).getText().toString());
        RecyclerView videos = list(folder.requireView(), R.id.rv_video_dialog);
        assertEquals(2, videos.getAdapter().getItemCount());

        // a video deleted there stays gone when the search is cancelled
        row(videos, 0).findViewById(R.id.iv_more).performClick();
        // Entry 9 of the video's options deletes it and ok confirms; the cancel-search click that
        // follows must not bring the deleted row back, so the list ends at 1.
        row(list(ShadowDialog.getLatestDialog().findViewById(R.id.rv_content_dialog), R.id.rv_content_dialog), 9).performClick();
        ok();
        folder.requireView().findViewById(R.id.tv_cancel_search).performClick();
        assertEquals(1, list(folder.requireView(), R.id.rv_video_dialog).getAdapter().getItemCount());
    }

    @Test
    public void aDeletedFolderLeavesTheOtherFolderListed() {
        TestScheduler clock = new TestScheduler();
        // IO work runs on the trampoline scheduler, at once on the calling thread, while
        // computation work waits on a TestScheduler that moves only when advanced.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        VideoFolderTabFragment folders = host(new VideoFolderTabFragment());
        RecyclerView rows = list(folders.requireView(), R.id.rv_content_tab);
        // Names the folder that should survive: whichever of Trip and Home is not at row 1, the
        // row deleted next.
        String other = "Trip".contentEquals(((TextView) row(rows, 1).findViewById(R.id.tv_folder_name)).getText()) ? "Home" : "Trip";
        row(rows, 1).findViewById(R.id.iv_more).performClick();
        // Entry 1 of the folder's options dialog is the delete this test confirms with ok.
        row(list(ShadowDialog.getLatestDialog().findViewById(R.id.rv_content_dialog), R.id.rv_content_dialog), 1).performClick();
        // the deleted files reload the list through the media-store observer before the delete reports back
        ok();
        settle();
        // Advancing the virtual clock 200 ms runs computation work due by then, which would
        // otherwise never run; the main looper is then idled so the results reach the list.
        clock.advanceTimeBy(200, TimeUnit.MILLISECONDS);
        MediaScreens.idle();
        rows = list(folders.requireView(), R.id.rv_content_tab);
        // Three rows drop to two, and the other folder has moved up into row 1.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals(other, ((TextView) row(rows, 1).findViewById(R.id.tv_folder_name)).getText().toString());
    }

    @Test
    public void historyTabListsAndClears() {
        // Two history entries are written straight through the DAO, by media-store id, before the
        // tab is created, so the tab shows them from its first load.
        MyDatabase.getInstance(context).videoHistoryDAO().addHistory(id(beach));
        MyDatabase.getInstance(context).videoHistoryDAO().addHistory(id(city));
        VideoHistoryTabFragment history = host(new VideoHistoryTabFragment());
        TextView total = history.requireView().findViewById(R.id.tv_total_video);
        assertEquals("History (2)", total.getText().toString());
        assertEquals(2, list(history.requireView(), R.id.rv_content_tab).getAdapter().getItemCount());

        // Clearing takes the delete icon and then a confirmation; afterwards the header, the list
        // and the stored history must all be empty.
        history.requireView().findViewById(R.id.iv_delete).performClick();
        ok();
        assertEquals("History (0)", total.getText().toString());
        assertEquals(0, list(history.requireView(), R.id.rv_content_tab).getAdapter().getItemCount());
        assertTrue(MyDatabase.getInstance(context).videoHistoryDAO().getAllHistory().isEmpty());
    }

    /**
     * Taps one keypad key per character, resolving each key's id at run time from "number" plus
     * the digit, so "1234" taps number1, number2, number3 and number4. It then lets 600 ms of
     * main-looper time pass, so delayed messages posted within that time run, and settles.
     */
    private static void pin(View root, String digits) {
        for (char digit : digits.toCharArray()) {
            root.findViewById(root.getResources().getIdentifier("number" + digit, "id", root.getContext().getPackageName())).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        settle();
    }

    /**
     * Shows a new VideoHiddenDialogFragment under the tag "hidden" in the host's child manager and
     * returns it; each call builds a fresh dialog, so the second one in the test meets the PIN
     * already stored.
     */
    private DialogFragment openHidden(Fragment host) {
        VideoHiddenDialogFragment.newInstance().show(host.getChildFragmentManager(), "hidden");
        return dialog(host.getChildFragmentManager(), "hidden");
    }

    @Test
    public void hiddenVideosOpenWithThePinSetUpFirst() {
        // Runs before Utility.sHiddenVideoPath is read, so the secret video lands in the hidden
        // folder and the dialog lists it once unlocked.
        Utility.initFolderPath(context);
        TestMedia.video(Utility.sHiddenVideoPath + "/secret.mp4", 3000, 640, 360);
        // A bare Fragment serves only as the parent whose child manager holds the dialogs.
        Fragment host = host(new Fragment());

        View hidden = openHidden(host).requireView();
        TextView status = hidden.findViewById(R.id.tv_status_pin);
        // With no stored PIN the dialog first asks to set one up, then to confirm it; two matching
        // entries show the list and store the PIN under PIN_VIDEO_FOLDER as the plain digits.
        assertEquals(context.getString(R.string.set_up_pin), status.getText().toString());
        pin(hidden, "1234");
        assertEquals(context.getString(R.string.confirm_pin), status.getText().toString());
        pin(hidden, "1234");
        assertEquals(View.VISIBLE, hidden.findViewById(R.id.rv_video_dialog).getVisibility());
        assertEquals("1234", SharedPreferencesUtils.getString(context, "PIN_VIDEO_FOLDER", ""));

        DialogFragment locked = openHidden(host);
        hidden = locked.requireView();
        // Reopened, the dialog asks for the stored PIN; 9999 gives the invalid-PIN toast and keeps
        // the list gone, while 1234 shows it with the one secret video.
        assertEquals(context.getString(R.string.input_pin), ((TextView) hidden.findViewById(R.id.tv_status_pin)).getText().toString());
        pin(hidden, "9999");
        assertEquals(context.getString(R.string.invalid_pin), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, hidden.findViewById(R.id.rv_video_dialog).getVisibility());
        pin(hidden, "1234");
        assertEquals(View.VISIBLE, hidden.findViewById(R.id.rv_video_dialog).getVisibility());
        assertEquals(1, list(hidden, R.id.rv_video_dialog).getAdapter().getItemCount());

        // the add button hides a video; closing its list shows it among the hidden ones
        hidden.findViewById(R.id.fab).performClick();
        // The add dialog is tagged "dialog_hidden" in the locked dialog's child manager, not in
        // the host's.
        DialogFragment add = dialog(locked.getChildFragmentManager(), "dialog_hidden");
        // Picking its first video and closing it with back leaves two entries in the hidden list
        // and two files in the hidden folder.
        row(list(add.requireView(), R.id.rv_video_dialog), 0).performClick();
        settle();
        add.requireView().findViewById(R.id.iv_back).performClick();
        settle();
        assertEquals(2, list(hidden, R.id.rv_video_dialog).getAdapter().getItemCount());
        assertEquals(2, new File(Utility.sHiddenVideoPath).list().length);
    }

    @Test
    public void aNewPlaylistTakesTheVideosPickedFromAFolder() {
        VideoPlaylistTabFragment playlists = host(new VideoPlaylistTabFragment());
        // The create icon asks for a name; after "Holiday" a playlist dialog opens.
        playlists.requireView().findViewById(R.id.iv_create_playlist).performClick();
        input("Holiday");
        DialogFragment playlist = dialog(playlists.getChildFragmentManager(), "dialog_playlist_video");
        // The picker sits in the playlist dialog's own child manager, and the tag
        // "dialog_playlist_video" is used again one level deeper for the list the picker opens, so
        // each lookup must name the right manager.
        DialogFragment picker = dialog(playlist.getChildFragmentManager(), "dialog_playlist_add_video");
        // the first entry offers every video
        row(list(picker.requireView(), R.id.rv_content), 0).performClick();
        DialogFragment all = dialog(picker.getChildFragmentManager(), "dialog_playlist_video");
        RecyclerView videos = list(all.requireView(), R.id.rv_video_dialog);
        // The all-videos list holds the three setUp videos; picking the first saves it into the
        // playlist.
        assertEquals(3, videos.getAdapter().getItemCount());
        row(videos, 0).performClick();
        settle();

        // The database is expected to hold only this playlist, so the first entry is Holiday with
        // its one video id.
        List<VideoPlaylist> saved = MyDatabase.getInstance(context).videoPlaylistDAO().getAllPlaylist();
        assertEquals("Holiday", saved.get(0).getPlaylistName());
        assertEquals(1, saved.get(0).getVideoIdList().size());
    }

    @Test
    public void searchFindsVideosByName() {
        Fragment host = host(new Fragment());
        new SearchVideoDialogFragment().show(host.getChildFragmentManager(), "search");
        DialogFragment search = dialog(host.getChildFragmentManager(), "search");
        ((SearchView) search.requireView().findViewById(R.id.search_view)).setQuery("CIT", false);
        settle();
        RecyclerView found = list(search.requireView(), R.id.rv_search_result);
        assertEquals(1, found.getAdapter().getItemCount());
        assertEquals("city.mp4", ((TextView) row(found, 0).findViewById(R.id.tv_video_name)).getText().toString());
    }

    @After
    public void idle() {
        // Drains what a test left queued on the main looper and removes the RxJava scheduler
        // handlers set in aDeletedFolderLeavesTheOtherFolderListed, which would otherwise stay for
        // later tests in the same JVM.
        shadowOf(Looper.getMainLooper()).idle();
        RxJavaPlugins.reset();
    }
}
