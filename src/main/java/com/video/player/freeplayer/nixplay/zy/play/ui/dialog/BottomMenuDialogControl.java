/*
 * Builds each bottom menu or settings dialog on demand and keeps the one showing in one shared
 * field. Each show method first checks isShowing and returns without effect while a dialog from
 * the same screen is open. Menu rows come from two parallel lists of string and drawable ids, and
 * the row index reaches the caller's callback after the menu has dismissed itself. The sort
 * dialogs start from the saved sort settings and save the chosen ones before the caller hears of
 * them.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.ui.adapters.BottomMenuAdapter;
import com.video.player.freeplayer.nixplay.zy.play.util.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Process-wide singleton that holds the dialog showing, so only one of these menus or settings
 * dialogs is open at a time.
 */
public class BottomMenuDialogControl {

    /**
     * Created on the first getInstance call and kept for the rest of the process; the instance
     * holds no context of its own, only the current dialog.
     */
    private static BottomMenuDialogControl sInstance;
    /**
     * The dialog now shown, or null once it has been dismissed; each show method overwrites it,
     * which is why the dismiss listener checks identity before clearing it.
     */
    Dialog mDialog;

    public static BottomMenuDialogControl getInstance() {
        if (sInstance == null)
            sInstance = new BottomMenuDialogControl();
        return sInstance;
    }

    /**
     * Only a dialog opened from the same context blocks: one left showing by a screen that was
     * destroyed (e.g. on rotation) is never dismissed and must not block the new screen's menus.
     */
    private boolean isShowing(Context context) {
        // Dialog.getContext returns a theme wrapper around the context given to the dialog, so
        // unwrapping one level gives the screen context to compare with.
        return mDialog != null && mDialog.isShowing()
                && ((ContextWrapper) mDialog.getContext()).getBaseContext() == context;
    }

    /**
     * Shows mDialog and lets go of it once dismissed, so a finished screen is not kept alive.
     */
    private void show() {
        mDialog.setOnDismissListener(dialog -> {
            // Dismissal reaches this listener through a posted message, so by the time it runs a
            // menu callback may already have opened another dialog into mDialog; the identity
            // check keeps that newer one instead of nulling it.
            if (mDialog == dialog)
                mDialog = null;
        });
        mDialog.show();
    }

    public void showMoreDialogVideo(Context context, boolean addedToFavorite, BottomMenuAdapter.Callback onItemClick) {
        if (isShowing(context))
            return;

        final int textFavourite;
        final int icnFavourite;

        // A favourite row offers removal: addedToFavorite true gives remove_from_favorite with the
        // ic_favorite_false icon, and false gives the add pair.
        if (addedToFavorite) {
            textFavourite = R.string.remove_from_favorite;
            icnFavourite = R.drawable.ic_favorite_false;
        } else {
            textFavourite = R.string.add_to_favorite;
            icnFavourite = R.drawable.ic_favorite_true;

        }

        // Titles and icons are matched by index, so both lists must keep the same length and
        // order; the position sent to onItemClick is this index, e.g. 3 for add_to_playlist.
        final List<Integer> titles = new ArrayList<>(Arrays.asList(
                R.string.play_background,
                R.string.play_as_audio,
                textFavourite,
                R.string.add_to_playlist,
                R.string.convert_to_mp3,
                R.string.hide_file,
                R.string.rename,
                R.string.share,
                R.string.info,
                R.string.delete_video));


        final List<Integer> icons = new ArrayList<>(Arrays.asList(
                R.drawable.ic_video_play_background,
                R.drawable.ic_menu_play,
                icnFavourite,
                R.drawable.ic_menu_add_to_playlist,
                R.drawable.ic_convert_mp3,
                R.drawable.ic_menu_private_folder,
                R.drawable.ic_menu_rename,
                R.drawable.ic_menu_share,
                R.drawable.ic_menu_info,
                R.drawable.ic_delete));

        mDialog = new BottomMenuDialogBuilder(context, new BottomMenuAdapter(titles, icons, position -> {
            // Dismissing first lets the callback open another dialog at once, because isShowing
            // turns false as soon as the dialog is dismissed, even before the dismiss listener
            // clears mDialog.
            mDialog.dismiss();
            onItemClick.onClick(position);
        })).build();

        show();
    }

    public void showMoreDialogHiddenVideo(Context context, BottomMenuAdapter.Callback onItemClick) {
        if (isShowing(context))
            return;

        // A one-row menu, so the only position the callback can receive is 0.
        final List<Integer> titles = new ArrayList<>(Collections.singletonList(R.string.unhide_file));
        final List<Integer> icons = new ArrayList<>(Collections.singletonList(R.drawable.ic_menu_private_folder));

        mDialog = new BottomMenuDialogBuilder(context, new BottomMenuAdapter(titles, icons, position -> {
            mDialog.dismiss();
            onItemClick.onClick(position);
        })).build();

        show();
    }

    public void showMoreDialogMusic(Context context, boolean addedToFavorite, BottomMenuAdapter.Callback onItemClick) {
        if (isShowing(context))
            return;

        int textFavourite;
        int icnFavourite;
        // The same favourite choice as in the video menu, but here it is the first row, at
        // position 0.
        if (addedToFavorite) {

            textFavourite = R.string.remove_from_favorite;
            icnFavourite = R.drawable.ic_favorite_false;
        } else {
            textFavourite = R.string.add_to_favorite;
            icnFavourite = R.drawable.ic_favorite_true;

        }

        final List<Integer> titles = new ArrayList<>(Arrays.asList(
                textFavourite,
                R.string.add_to_playlist,
                R.string.rename,
                R.string.share,
                R.string.info,
                R.string.delete_song));

        final List<Integer> icons = new ArrayList<>(Arrays.asList(
                icnFavourite,
                R.drawable.ic_menu_add_to_playlist,
                R.drawable.ic_menu_rename,
                R.drawable.ic_menu_share,
                R.drawable.ic_menu_info,
                R.drawable.ic_delete));

        mDialog = new BottomMenuDialogBuilder(context, new BottomMenuAdapter(titles, icons, position -> {
            mDialog.dismiss();
            onItemClick.onClick(position);
        })).build();

        show();
    }

    public void showMoreDialogVideoFolder(Context context, BottomMenuAdapter.Callback onItemClick) {
        if (isShowing(context))
            return;

        final List<Integer> titles = new ArrayList<>(Arrays.asList(
                R.string.play_as_audio,
                R.string.delete_folder,
                R.string.info));

        final List<Integer> icons = new ArrayList<>(Arrays.asList(
                R.drawable.ic_menu_play,
                R.drawable.ic_menu_delete,
                R.drawable.ic_menu_info));

        mDialog = new BottomMenuDialogBuilder(context, new BottomMenuAdapter(titles, icons, position -> {
            mDialog.dismiss();
            onItemClick.onClick(position);
        })).build();

        show();
    }

    public void showMoreDialogPlaylist(Context context, BottomMenuAdapter.Callback onItemClick) {
        if (isShowing(context))
            return;


        final List<Integer> titles = new ArrayList<>(Arrays.asList(
                R.string.rename,
                R.string.duplicate_playlist,
                R.string.delete_playlist));

        final List<Integer> icons = new ArrayList<>(Arrays.asList(
                R.drawable.ic_menu_rename,
                R.drawable.ic_menu_duplicate,
                R.drawable.ic_menu_delete));

        mDialog = new BottomMenuDialogBuilder(context, new BottomMenuAdapter(titles, icons, position -> {
            mDialog.dismiss();
            onItemClick.onClick(position);
        })).build();

        show();
    }

    public void showMoreDialogHistory(Context context, BottomMenuAdapter.Callback onItemClick) {
        if (isShowing(context))
            return;

        final List<Integer> titles = new ArrayList<>(Arrays.asList(
                R.string.delete_from_history,
                R.string.delete_file,
                R.string.info));

        // Two rows share the delete icon, so only the titles tell positions 0 and 1 apart.
        final List<Integer> icons = new ArrayList<>(Arrays.asList(
                R.drawable.ic_menu_delete,
                R.drawable.ic_menu_delete,
                R.drawable.ic_menu_info));

        mDialog = new BottomMenuDialogBuilder(context, new BottomMenuAdapter(titles, icons, position -> {
            mDialog.dismiss();
            onItemClick.onClick(position);
        })).build();

        show();
    }

    public void showMoreDialogMusicArtist(Context context, BottomMenuAdapter.Callback onItemClick) {
        if (isShowing(context))
            return;

        final List<Integer> titles = new ArrayList<>(Arrays.asList(
                R.string.play,
                R.string.delete_song));

        final List<Integer> icons = new ArrayList<>(Arrays.asList(
                R.drawable.ic_menu_play,
                R.drawable.ic_menu_delete));

        mDialog = new BottomMenuDialogBuilder(context, new BottomMenuAdapter(titles, icons, position -> {
            mDialog.dismiss();
            onItemClick.onClick(position);
        })).build();

        show();
    }


////////////////////////////// SETTING //////////////////////////////////////////////////////

    public void showSettingVideoModeDialog(Context context, int videoMode, SettingVideoModeDialogBuilder.OkVideoModeListener listener) {
        if (isShowing(context))
            return;

        // The settings builders set up their own content and buttons; this class only tracks the
        // dialog they return, so repeat taps do not stack copies.
        mDialog = new SettingVideoModeDialogBuilder(context, videoMode, listener).build();

        show();
    }

    public void showSettingLanguageDialog(Context context, int language, SettingLanguageDialogBuilder.OkLanguageListener listener) {
        if (isShowing(context))
            return;

        mDialog = new SettingLanguageDialogBuilder(context, language, listener).build();

        show();
    }

    public void showSortDialogForMusic(Context context, SortDialogBuilder.OkButtonClickListener listener) {
        if (isShowing(context))
            return;

        // The saved sort mode and direction seed the dialog, so it opens with the current choice
        // marked.
        int sortMode = Utility.getMusicSortMode(context);
        boolean ascending = Utility.getMusicSortAscending(context);
        mDialog = new SortDialogBuilder(context, (mode, newAscending) -> {
            // The choice is saved before the listener runs, so a listener that reloads through
            // Utility already gets the new order.
            Utility.setMusicSortModeAndAscending(context, mode, newAscending);
            listener.onClick(mode, newAscending);
        }, sortMode, ascending).build();

        show();
    }

    public void showSortDialogForVideo(Context context, SortDialogBuilder.OkButtonClickListener listener) {
        if (isShowing(context))
            return;

        int sortMode = Utility.getVideoSortMode(context);
        boolean ascending = Utility.getVideoSortAscending(context);

        mDialog = new SortDialogBuilder(context, (mode, newAscending) -> {
            // The same flow as for music, but under the video settings, so the two libraries keep
            // separate sort orders.
            Utility.setVideoSortModeAndAscending(context, mode, newAscending);
            listener.onClick(mode, newAscending);
        }, sortMode, ascending).build();

        show();
    }
}
