/*
 * Drives the music presenters against a repository built on the app context and media registered
 * through TestMedia, collecting what each presenter hands its view into plain lists. Each test
 * makes its presenter calls and then waits with awaitDatabaseThread before asserting, so results
 * delivered off the calling thread are already in the lists. Songs, albums, artists and search
 * share the loaded list, which is cleared between steps. Playlists are checked through the results
 * a fake view records in call order, and favourites and history through MusicFavoriteUtil and the
 * history DAO.
 */
package com.video.player.freeplayer.nixplay.zy.play.presenter.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.video.player.freeplayer.nixplay.zy.play.TestMedia;
import com.video.player.freeplayer.nixplay.zy.play.data.database.MyDatabase;
import com.video.player.freeplayer.nixplay.zy.play.data.datasource.MusicDatabaseControl;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.music.MusicAlbum;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.music.MusicArtist;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.music.MusicHistory;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.music.MusicInfo;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.music.MusicPlaylist;
import com.video.player.freeplayer.nixplay.zy.play.data.repository.MusicDataRepository;
import com.video.player.freeplayer.nixplay.zy.play.data.utils.MusicFavoriteUtil;
import com.video.player.freeplayer.nixplay.zy.play.stub.MediaStoreProvider;
import com.video.player.freeplayer.nixplay.zy.play.ui.view.music.MusicAlbumView;
import com.video.player.freeplayer.nixplay.zy.play.ui.view.music.MusicArtistView;
import com.video.player.freeplayer.nixplay.zy.play.ui.view.music.MusicPlaylistView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MusicPresenterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every presenter in a test is given this one repository object.
     */
    private final MusicDataRepository repository = new MusicDataRepository(context);
    private final List<MusicInfo> loaded = new ArrayList<>();
    private File one, two, three;

    @Before
    public void setUp() {
        TestMedia.register();
        one = TestMedia.audio("Music/one.mp3", 180_000, "Ann", "Sea");
        two = TestMedia.audio("Music/two.mp3", 200_000, "Ann", "Sky");
        three = TestMedia.audio("Download/three.m4a", 90_000, "Bob", "Sea");
        // A video among the songs, so the tests show that the music queries leave it out: the song
        // list holds three names, not four.
        TestMedia.video("Movies/clip.mp4", 1_000, 320, 240);
    }

    @Test
    public void songsAlbumsArtistsAndSearchByName() {
        new MusicInfoPresenter(loaded::addAll, repository).openMusicTab();
        TestMedia.awaitDatabaseThread();
        // Names are sorted before comparing, so the test does not rely on the order in which the
        // presenter delivers songs.
        assertEquals(Arrays.asList("one.mp3", "three.m4a", "two.mp3"), sortedNames(loaded));
        MusicInfo song = MusicDatabaseControl.getInstance().getMusicById(id(one));
        assertEquals(180_000, song.getDuration());
        // The song's date is the file's modification time in whole seconds, so 5_999 ms becomes 5.
        assertEquals(one.lastModified() / 1000, song.getDate());

        List<MusicAlbum> albums = new ArrayList<>();
        MusicAlbumPresenter albumPresenter = new MusicAlbumPresenter(new MusicAlbumView() {
            @Override
            public void onUpdateAlbum(List<MusicAlbum> musicAlbums) {
                albums.addAll(musicAlbums);
            }

            @Override
            public void onUpdateMusicList(List<MusicInfo> musicInfoList) {
                loaded.addAll(musicInfoList);
            }
        }, repository);
        albumPresenter.openAlbumTab();
        TestMedia.awaitDatabaseThread();
        assertEquals(Arrays.asList("Sea", "Sky"), albums.stream().map(MusicAlbum::getAlbumName).sorted().collect(Collectors.toList()));
        loaded.clear();
        // Picks the album by name rather than by position; Sea holds one.mp3 and three.m4a even
        // though they sit in different folders.
        albumPresenter.getAllMusicOfAlbum(albums.stream().filter(album -> album.getAlbumName().equals("Sea")).findFirst().get());
        TestMedia.awaitDatabaseThread();
        assertEquals(Arrays.asList("one.mp3", "three.m4a"), sortedNames(loaded));

        List<MusicArtist> artists = new ArrayList<>();
        MusicArtistPresenter artistPresenter = new MusicArtistPresenter(new MusicArtistView() {
            @Override
            public void onOpenArtist(List<MusicArtist> musicArtists) {
                artists.addAll(musicArtists);
            }

            @Override
            public void onUpdateMusicOfArtist(List<MusicInfo> musicInfoList) {
                loaded.addAll(musicInfoList);
            }
        }, repository);
        artistPresenter.openArtistTab();
        TestMedia.awaitDatabaseThread();
        // Ann and Bob are each counted once, although Ann has two songs.
        assertEquals(2, artists.size());
        loaded.clear();
        artistPresenter.getAllMusicOfArtist(artists.stream().filter(artist -> artist.getArtistName().equals("Ann")).findFirst().get());
        TestMedia.awaitDatabaseThread();
        assertEquals(Arrays.asList("one.mp3", "two.mp3"), sortedNames(loaded));

        loaded.clear();
        MusicSearchingPresenter searchingPresenter = new MusicSearchingPresenter(loaded::addAll, repository);
        // The upper-case query TWO still finds two.mp3, so the name search is expected to ignore
        // case.
        searchingPresenter.searchMusicByMusicName("TWO");
        TestMedia.awaitDatabaseThread();
        assertEquals(Arrays.asList("two.mp3"), sortedNames(loaded));
        loaded.clear();
        // An empty query is expected to return all three songs rather than none.
        searchingPresenter.searchMusicByMusicName("");
        TestMedia.awaitDatabaseThread();
        assertEquals(3, loaded.size());
    }

    @Test
    public void playlistsAreCreatedRenamedDuplicatedAndDeletedWithUniqueNames() {
        List<MusicPlaylist> shown = new ArrayList<>();
        // Holds the view callbacks' arguments flattened in arrival order: a create adds a flag and
        // the playlist, a rename adds the position and a flag, and a duplicate adds the playlist
        // or null.
        List<Object> results = new ArrayList<>();
        MusicPlaylistPresenter presenter = new MusicPlaylistPresenter(context, new MusicPlaylistView() {
            @Override
            public void updateMusicPlaylist(List<MusicPlaylist> musicPlaylistList) {
                shown.clear();
                shown.addAll(musicPlaylistList);
            }

            @Override
            public void onCreatePlaylist(boolean isCreate, MusicPlaylist musicPlaylist) {
                results.add(isCreate);
                results.add(musicPlaylist);
            }

            @Override
            public void onUpdatePlaylistName(int position, String name, boolean isNewName) {
                results.add(position);
                results.add(isNewName);
            }

            @Override
            public void onDuplicationPlaylist(MusicPlaylist musicPlaylist) {
                results.add(musicPlaylist);
            }
        }, repository);

        presenter.createMusicPlaylist("Road");
        // The second Road repeats a taken name, so the view gets false and a null playlist instead
        // of a new playlist.
        presenter.createMusicPlaylist("Road");
        presenter.createMusicPlaylist("Home");
        TestMedia.awaitDatabaseThread();
        assertEquals(true, results.get(0));
        MusicPlaylist road = (MusicPlaylist) results.get(1);
        assertEquals(Arrays.asList(false, null), results.subList(2, 4));
        // As MusicInfoAdapter adds a song: in place, then saved.
        road.getMusicIdList().add(id(two));
        // The list is saved under the playlist's dateAdded, so the stored Road playlist now holds
        // two.mp3.
        MyDatabase.getInstance(context).musicPlaylistDAO().updateMusicListForPlaylist(road.getDateAdded(), road.getMusicIdList());

        results.clear();
        presenter.updatePlaylistName(road, "Trip", 1);
        // Home is already taken, so this rename reports false; the earlier rename to Trip reports
        // true, and both report position 1.
        presenter.updatePlaylistName(road, "Home", 1);
        // Duplicating under a taken name yields null; the next call, under a free name, returns a
        // copy carrying that name.
        presenter.duplicateMusicPlaylist("Home", road);
        presenter.duplicateMusicPlaylist("Trip copy", road);
        TestMedia.awaitDatabaseThread();
        assertEquals(Arrays.asList(1, true, 1, false), results.subList(0, 4));
        assertNull(results.get(4));
        MusicPlaylist copy = (MusicPlaylist) results.get(5);
        assertEquals("Trip copy", copy.getPlaylistName());

        // The copy holds Road's song list, so reading its songs gives two.mp3 even after Road
        // itself is deleted.
        new MusicDialogPresenter(loaded::addAll, repository).getAllMusicOfPlaylist(copy);
        presenter.deletePlaylist(road);
        presenter.openPlaylistTab();
        TestMedia.awaitDatabaseThread();
        assertEquals(Arrays.asList("two.mp3"), sortedNames(loaded));
        // After Road is deleted, the tab is expected to show only Home and Trip copy, in that
        // order.
        assertEquals(Arrays.asList("Home", "Trip copy"), shown.stream().map(MusicPlaylist::getPlaylistName).collect(Collectors.toList()));
    }

    @Test
    public void favouritesAndHistoryListTheirSongs() {
        MusicFavoriteUtil.addFavoriteMusicId(context, id(three), true);
        new MusicDialogPresenter(loaded::addAll, repository).getAllFavoriteMusic();
        TestMedia.awaitDatabaseThread();
        assertEquals(Arrays.asList("three.m4a"), sortedNames(loaded));

        // History is written straight through the DAO; the history tab then lists that single
        // entry with the song's id.
        MyDatabase.getInstance(context).musicHistoryDAO().addHistory(id(one));
        List<MusicHistory> histories = new ArrayList<>();
        new MusicHistoryPresenter(histories::addAll, repository).openHistoryTab();
        TestMedia.awaitDatabaseThread();
        assertEquals(1, histories.size());
        assertEquals(id(one), histories.get(0).getId());
    }

    private static long id(File file) {
        // Looks up the id the stub media store holds for the file, using its absolute path.
        return MediaStoreProvider.getId(file.getAbsolutePath());
    }

    private static List<String> sortedNames(List<MusicInfo> musics) {
        return musics.stream().map(MusicInfo::getDisplayName).sorted().collect(Collectors.toList());
    }

    @After
    public void idle() {
        // Drains the main looper, so nothing posted during the test runs after it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
