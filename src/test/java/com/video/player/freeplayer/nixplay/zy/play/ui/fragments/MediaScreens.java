package com.video.player.freeplayer.nixplay.zy.play.ui.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.TestMedia;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Hosts the media screens in an activity the way the home page does, and works their lists and
 * the dialog builders' dialogs.
 */
public final class MediaScreens {

    /**
     * commitNow attaches the fragment and creates its view before the background loads are
     * awaited.
     */
    public static <F extends Fragment> F host(F fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        settle();
        return fragment;
    }

    /**
     * Runs the presenters' jobs, then the results they post, twice for work a result starts.
     */
    public static void settle() {
        TestMedia.awaitDatabaseThread();
        TestMedia.awaitDatabaseThread();
    }

    /**
     * The dialog fragment shown under the tag by the fragment manager, once its list is loaded.
     */
    public static <D extends DialogFragment> D dialog(FragmentManager manager, String tag) {
        // A dialog fragment shown with show() is committed later and cannot be found by its tag
        // until pending transactions run.
        manager.executePendingTransactions();
        settle();
        // Unchecked cast: a wrong type parameter fails with ClassCastException where the caller
        // assigns the result.
        return (D) manager.findFragmentByTag(tag);
    }

    /**
     * The list laid out on a phone-sized screen, so that its rows exist.
     */
    public static RecyclerView list(View root, int id) {
        RecyclerView list = root.findViewById(id);
        // The whole window is measured at exact sizes so the list gets a real height from its
        // parents.
        View top = list.getRootView();
        top.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        top.layout(0, 0, 1080, 1920);
        return list;
    }

    public static View row(RecyclerView list, int position) {
        // Gives a NullPointerException when the position is not laid out, so call list first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Types into the latest input dialog and presses OK.
     */
    public static void input(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_input_text)).setText(text);
        ok();
    }

    public static void ok() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        settle();
    }

    public static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
