/*
 * Tests the music tabs and dialogs by hosting each fragment alone in a fresh activity through
 * MediaScreens. setUp registers TestMedia and adds three songs, two by Nina on Weather and one by
 * Otto on Summer, which give the asserted counts of 3 songs, 2 albums and 2 artists. After each
 * click, settle() waits twice on the database thread so the presenters' work and the results they
 * post have run, and list() lays out the screen so rows can be fetched by position.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.fragments.music;

import static com.video.player.freeplayer.nixplay.zy.play.ui.fragments.MediaScreens.dialog;
import static com.video.player.freeplayer.nixplay.zy.play.ui.fragments.MediaScreens.host;
import static com.video.player.freeplayer.nixplay.zy.play.ui.fragments.MediaScreens.input;
import static com.video.player.freeplayer.nixplay.zy.play.ui.fragments.MediaScreens.list;
import static com.video.player.freeplayer.nixplay.zy.play.ui.fragments.MediaScreens.ok;
import static com.video.player.freeplayer.nixplay.zy.play.ui.fragments.MediaScreens.row;
import static com.video.player.freeplayer.nixplay.zy.play.ui.fragments.MediaScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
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
import com.video.player.freeplayer.nixplay.zy.play.data.entity.music.MusicPlaylist;
import com.video.player.freeplayer.nixplay.zy.play.ui.activities.MusicPlayerActivity;
import com.video.player.freeplayer.nixplay.zy.play.ui.fragments.MediaScreens;
import com.video.player.freeplayer.nixplay.zy.play.ui.fragments.music.df.SearchMusicDialogFragment;
import com.video.player.freeplayer.nixplay.zy.play.ui.fragments.music.tab.MusicAlbumTabFragment;
import com.video.player.freeplayer.nixplay.zy.play.ui.fragments.music.tab.MusicArtistTabFragment;
import com.video.player.freeplayer.nixplay.zy.play.ui.fragments.music.tab.MusicPlaylistTabFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestMedia.register();
        // Nina has two songs on Weather and Otto one on Summer, so the album and artist groups
        // differ in size.
        TestMedia.audio("Music/rain.mp3", 60000, "Nina", "Weather");
        TestMedia.audio("Music/snow.mp3", 70000, "Nina", "Weather");
        TestMedia.audio("Music/sun.mp3", 80000, "Otto", "Summer");
    }

    /**
     * Reads the text of a TextView inside a row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void songsTabPlaysASongAndTheAlbumTabOpensAnAlbum() {
        MusicManagerFragment manager = host(new MusicManagerFragment());
        // The songs tab is looked up as "f0" in the activity's manager, not in the manager
        // fragment's child manager.
        Fragment songsTab = manager.requireActivity().getSupportFragmentManager().findFragmentByTag("f0");
        assertEquals("3 songs", ((TextView) songsTab.requireView().findViewById(R.id.tv_total)).getText().toString());
        RecyclerView songs = list(songsTab.requireView(), R.id.rv_content_tab);
        assertEquals(3, songs.getAdapter().getItemCount());
        // Clicking row 2 starts the player at index 2 with the whole list of three songs.
        row(songs, 2).performClick();
        MediaScreens.idle();
        Intent started = shadowOf(manager.requireActivity()).getNextStartedActivity();
        assertEquals(MusicPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("EXTRA_MUSIC_NUMBER", -1));
        assertEquals(3, ((ArrayList<?>) started.getSerializableExtra("EXTRA_MUSIC_ARRAY")).size());

        // The album tab is hosted alone in a new activity.
        MusicAlbumTabFragment albums = host(new MusicAlbumTabFragment());
        RecyclerView rows = list(albums.requireView(), R.id.rv_content_tab);
        assertEquals(2, rows.getAdapter().getItemCount());
        // Album order is not assumed; the row named Weather is picked.
        View weather = "Weather".equals(text(row(rows, 0), R.id.tv_folder_name)) ? row(rows, 0) : row(rows, 1);
        weather.performClick();
        // Opening an album reloads the list, so it is settled and laid out again before rows are
        // read.
        settle();
        rows = list(albums.requireView(), R.id.rv_content_tab);
        assertEquals(2, rows.getAdapter().getItemCount());
        // The Weather album shows its two songs, the first by Nina.
        assertEquals("Nina", text(row(rows, 0), R.id.tv_artist));
        albums.requireView().findViewById(R.id.iv_back).performClick();
        // Going back hides the back button and shows both albums again.
        assertEquals(View.GONE, albums.requireView().findViewById(R.id.iv_back).getVisibility());
        assertEquals(2, list(albums.requireView(), R.id.rv_content_tab).getAdapter().getItemCount());
    }

    @Test
    public void anArtistsSongIsDeletedFromItsMenu() {
        MusicArtistTabFragment artists = host(new MusicArtistTabFragment());
        RecyclerView rows = list(artists.requireView(), R.id.rv_content_tab);
        ("Nina".equals(text(row(rows, 0), R.id.tv_folder_name)) ? row(rows, 0) : row(rows, 1)).performClick();
        // Settling loads the artist's songs before the list is laid out again.
        settle();
        rows = list(artists.requireView(), R.id.rv_content_tab);
        // The song's name is read before deleting so its file can be checked afterwards.
        String song = text(row(rows, 0), R.id.tv_song);
        row(rows, 0).findViewById(R.id.iv_more).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // The menu dialog's list is laid out through its window's decor view, and row 1 is
        // clicked, then the confirmation gets OK.
        row(list(menu.getWindow().getDecorView(), R.id.rv_content_dialog), 1).performClick();
        ok();
        // One of Nina's two songs remains and the deleted file is gone from Music.
        assertEquals(1, list(artists.requireView(), R.id.rv_content_tab).getAdapter().getItemCount());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Music/" + song).exists());
    }

    @Test
    public void aNewPlaylistTakesTheSongsPicked() {
        MusicPlaylistTabFragment playlists = host(new MusicPlaylistTabFragment());
        // The create icon opens an input dialog; input types "Road" and presses OK.
        playlists.requireView().findViewById(R.id.iv_create_playlist).performClick();
        input("Road");
        // The dialogs are nested: the playlist dialog lives in the tab's child manager and the
        // song picker in the playlist dialog's.
        DialogFragment playlist = dialog(playlists.getChildFragmentManager(), "dialog_playlist_music");
        DialogFragment picker = dialog(playlist.getChildFragmentManager(), "dialog_playlist_add_music");
        // Picking a row saves it to the playlist in the database at once: one song id under
        // "Road".
        row(list(picker.requireView(), R.id.rv_video_dialog), 1).performClick();
        settle();
        List<MusicPlaylist> saved = MyDatabase.getInstance(context).musicPlaylistDAO().getAllPlaylist();
        assertEquals("Road", saved.get(0).getPlaylistName());
        assertEquals(1, saved.get(0).getMusicIdList().size());

        // Closing the picker leaves the playlist dialog listing the one picked song.
        picker.requireView().findViewById(R.id.iv_done).performClick();
        settle();
        assertEquals(1, list(playlist.requireView(), R.id.rv_video_dialog).getAdapter().getItemCount());
        playlist.requireView().findViewById(R.id.iv_back).performClick();
        settle();
        // After going back, the header reads two playlists.
        assertEquals("All playlists (2)", ((TextView) playlists.requireView().findViewById(R.id.tv_total)).getText().toString());
    }

    @Test
    public void searchFiltersSongsByName() {
        // A plain Fragment is hosted only to give the search dialog a child manager.
        Fragment host = host(new Fragment());
        SearchMusicDialogFragment.newInstance().show(host.getChildFragmentManager(), "search");
        DialogFragment search = dialog(host.getChildFragmentManager(), "search");
        ((SearchView) search.requireView().findViewById(R.id.search_view)).setQuery("sno", false);
        // The query is set without submitting; settling lets the filter run.
        settle();
        RecyclerView found = list(search.requireView(), R.id.rv_search_result);
        // "sno" matches only snow.mp3 among rain, snow and sun.
        assertEquals(1, found.getAdapter().getItemCount());
        assertEquals("snow.mp3", text(row(found, 0), R.id.tv_song));
    }

    @After
    public void idle() {
        // Drains main-looper work so it does not run in a later test.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
