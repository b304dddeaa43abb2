/*
 * Tests the BottomMenuDialogControl singleton's menus and AddToPlaylistDialogBuilder against a
 * plain Activity. It checks the callback values, the stored sort preferences, the playlist changes
 * and when dialogs close or stay open. clickRow drains the looper and lays out a dialog's list so
 * that a row's view holder exists before it is tapped. One test destroys the activity that owned a
 * menu, to check that the singleton opens a new dialog for the next activity.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.data.database.MyDatabase;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoPlaylist;
import com.video.player.freeplayer.nixplay.zy.play.util.Utility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuDialogsTest {
    /**
     * JUnit builds a new test object for every test, so each test gets its own resumed Activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Drains posted adapter work, then measures the list and lays it out at 1000 by 3000 px.
     * findViewHolderForAdapterPosition returns null for rows that are not laid out, and the click
     * would then throw.
     */
    private static void clickRow(Dialog dialog, int rvId, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = dialog.findViewById(rvId);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void aBottomMenuPickReachesItsCallbackWithTheRowAndClosesTheMenu() {
        List<Integer> picked = new ArrayList<>();
        BottomMenuDialogControl.getInstance().showMoreDialogVideo(activity, false, picked::add);
        Dialog menu = ShadowDialog.getLatestDialog();
        // The video menu, with false as its flag, lists 10 rows.
        assertEquals(10, ((RecyclerView) menu.findViewById(R.id.rv_content_dialog)).getAdapter().getItemCount());

        clickRow(menu, R.id.rv_content_dialog, 3);
        // Tapping row 3 delivers 3 to the callback exactly once, and the menu closes.
        assertEquals(Collections.singletonList(3), picked);
        assertFalse(menu.isShowing());
    }

    @Test
    public void aMenuLeftOpenByADestroyedScreenDoesNotBlockTheNextScreensMenu() {
        ActivityController<Activity> rotated = Robolectric.buildActivity(Activity.class).setup();
        BottomMenuDialogControl.getInstance().showMoreDialogPlaylist(rotated.get(), position -> {});
        Dialog stale = ShadowDialog.getLatestDialog();
        // Destroys the activity while its menu is still on record in the singleton.
        rotated.destroy();

        BottomMenuDialogControl.getInstance().showMoreDialogPlaylist(activity, position -> {});
        // The next show opens a new dialog for the live activity instead of reusing the one left
        // by the destroyed activity.
        assertNotSame(stale, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theVideoSortChoiceIsSavedBeforeTheCallback() {
        // -1 marks a callback that never ran. Slot 0 holds the saved sort mode read inside the
        // callback, and slot 1 the sortType passed in.
        int[] got = new int[]{-1, -1};
        BottomMenuDialogControl.getInstance().showSortDialogForVideo(activity, (sortType, ascending) -> {
            got[0] = Utility.getVideoSortMode(activity);
            got[1] = sortType;
        });
        Dialog sort = ShadowDialog.getLatestDialog();
        sort.findViewById(R.id.rb_size).performClick();
        sort.findViewById(R.id.rb_descending).performClick();
        sort.findViewById(R.id.tv_dialog_ok).performClick();
        // Size with descending gives mode 2. Reading 2 from preferences inside the callback shows
        // the choice is saved before the callback runs, and ascending is saved as false.
        assertEquals(2, got[0]);
        assertEquals(2, got[1]);
        assertFalse(Utility.getVideoSortAscending(activity));
    }

    @Test
    public void aPlaylistRowTapAddsTheVideoAndATapAgainRemovesIt() {
        MyDatabase db = MyDatabase.getInstance(activity);
        // An empty playlist, Trips, found again later by its date added. 42 is the video id the
        // dialog adds.
        VideoPlaylist playlist = db.videoPlaylistDAO().insertPlaylist("Trips", new ArrayList<>());
        boolean[] closed = {false};
        Dialog dialog = new AddToPlaylistDialogBuilder<>(activity, 42L, db.videoPlaylistDAO().getAllPlaylist(), () -> closed[0] = true).build();
        dialog.show();

        // Row 0 toggles: the first tap adds 42 and the second removes it, leaving the list empty.
        clickRow(dialog, R.id.rv_content, 0);
        assertEquals(Collections.singletonList(42L), db.videoPlaylistDAO().getPlaylistByDateAdded(playlist.getDateAdded()).getVideoIdList());
        clickRow(dialog, R.id.rv_content, 0);
        assertTrue(db.videoPlaylistDAO().getPlaylistByDateAdded(playlist.getDateAdded()).getVideoIdList().isEmpty());

        dialog.findViewById(R.id.tv_dialog_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK runs the close callback once the looper is drained.
        assertTrue(closed[0]);
    }

    @After
    public void idle() {
        // Drains leftover main-thread work after each test.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
