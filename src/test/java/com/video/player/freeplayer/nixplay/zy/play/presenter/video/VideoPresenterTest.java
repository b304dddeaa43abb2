/*
 * Exercises the video presenters over media registered through TestMedia: three videos in two
 * folders, one of them dated 30 days back, plus a song that must stay out of every video result.
 * Results reach plain lists through lambda views, and every check follows awaitDatabaseThread. The
 * tests cover the video list and its fields, folders, recently added, search, favourites,
 * playlists, history with its deletes, and the private folder of hidden videos.
 */
package com.video.player.freeplayer.nixplay.zy.play.presenter.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.video.player.freeplayer.nixplay.zy.play.TestMedia;
import com.video.player.freeplayer.nixplay.zy.play.data.database.HistoryDAO;
import com.video.player.freeplayer.nixplay.zy.play.data.database.MyDatabase;
import com.video.player.freeplayer.nixplay.zy.play.data.database.VideoPlaylistDAO;
import com.video.player.freeplayer.nixplay.zy.play.data.datasource.VideoDatabaseControl;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoFolder;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoHistory;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoInfo;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoPlaylist;
import com.video.player.freeplayer.nixplay.zy.play.data.repository.VideoDataRepository;
import com.video.player.freeplayer.nixplay.zy.play.data.utils.VideoFavoriteUtil;
import com.video.player.freeplayer.nixplay.zy.play.stub.MediaStoreProvider;
import com.video.player.freeplayer.nixplay.zy.play.util.Utility;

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
public class VideoPresenterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final VideoDataRepository repository = new VideoDataRepository(context);
    private final List<VideoInfo> loaded = new ArrayList<>();
    private File a, b, old;

    @Before
    public void setUp() {
        TestMedia.register();
        a = TestMedia.video("Movies/Trip/a.mp4", 61_000, 1920, 1080);
        b = TestMedia.video("Movies/Trip/b.mkv", 5_000, 640, 480);
        old = TestMedia.video("DCIM/old.mp4", 1_000, 320, 240);
        // Moves the modification time of old 30 days back, so it falls outside recently added
        // while still counting as a video and as its own folder.
        old.setLastModified(System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000);
        // A song, so the checks show that the video queries leave audio out.
        TestMedia.audio("Music/song.mp3", 3_000, "Artist", "Album");
    }

    @Test
    public void videosFoldersAndRecentlyAddedComeFromTheMediaStore() {
        new VideoInfoPresenter(context, loaded::addAll, repository).openVideosTab();
        TestMedia.awaitDatabaseThread();
        assertEquals(Arrays.asList("a.mp4", "b.mkv", "old.mp4"), sortedNames(loaded));
        VideoInfo video = loaded.stream().filter(v -> v.getDisplayName().equals("a.mp4")).findFirst().get();
        assertEquals(61_000, video.getDuration());
        // Resolution is given as width x height, exactly as the file was registered.
        assertEquals("1920x1080", video.getResolution());
        assertEquals(a.getAbsolutePath(), video.getPath());
        // The date is in milliseconds but truncated to whole seconds, so 5_999 becomes 5_000.
        assertEquals(a.lastModified() / 1000 * 1000, video.getDate());
        assertEquals(3, VideoDatabaseControl.getInstance().getAllVideos().size());

        List<VideoFolder> folders = new ArrayList<>();
        new VideoFolderPresenter(folders::addAll, repository).openFoldersTab();
        TestMedia.awaitDatabaseThread();
        // The two folders are Trip and DCIM; the test expects Trip first, with a size equal to the
        // sum of its two files' lengths.
        assertEquals(2, folders.size());
        VideoFolder trip = folders.get(0);
        assertEquals("Trip", trip.getFolderName());
        assertEquals(a.length() + b.length(), trip.getSize());

        VideoDialogPresenter dialogPresenter = new VideoDialogPresenter(context, list -> loaded.addAll(list), repository);
        loaded.clear();
        dialogPresenter.getAllVideoOfFolder(trip);
        TestMedia.awaitDatabaseThread();
        assertEquals(Arrays.asList("a.mp4", "b.mkv"), sortedNames(loaded));

        loaded.clear();
        dialogPresenter.getAllRecentlyVideo();
        TestMedia.awaitDatabaseThread();
        // old.mp4 is left out of recently added because its date lies 30 days back.
        assertEquals(Arrays.asList("a.mp4", "b.mkv"), sortedNames(loaded));

        loaded.clear();
        // The upper-case query matches a lower-case file name, and only b.mkv fits.
        new VideoSearchPresenter(loaded::addAll, repository).searchVideoByVideoName("B.M");
        TestMedia.awaitDatabaseThread();
        assertEquals(Arrays.asList("b.mkv"), names(loaded));
    }

    @Test
    public void favouritesAndPlaylistVideosFollowWhatWasSaved() {
        VideoDialogPresenter presenter = new VideoDialogPresenter(context, loaded::addAll, repository);
        VideoFavoriteUtil.addFavoriteVideoId(context, id(b), true);
        presenter.getAllFavoriteVideo();
        TestMedia.awaitDatabaseThread();
        assertEquals(Arrays.asList("b.mkv"), names(loaded));

        VideoPlaylistDAO dao = MyDatabase.getInstance(context).videoPlaylistDAO();
        VideoPlaylist playlist = dao.insertPlaylist("Best", new ArrayList<>());
        // The stored list puts old before a and adds 12345, an id with no media behind it.
        dao.updateVideoListForPlaylist(playlist.getDateAdded(), Arrays.asList(id(old), id(a), 12345L));
        loaded.clear();
        presenter.getAllVideoOfPlaylist(playlist);
        presenter.getAllVideoOfPlaylist(null);
        TestMedia.awaitDatabaseThread();
        // Names are left unsorted here: the playlist's stored order is kept, the unknown id is
        // dropped, and the null playlist adds nothing.
        assertEquals(Arrays.asList("old.mp4", "a.mp4"), names(loaded));
    }

    @Test
    public void historyListsWatchedVideosAndForgetsThemOnDelete() {
        HistoryDAO historyDAO = MyDatabase.getInstance(context).videoHistoryDAO();
        historyDAO.addHistory(id(a));
        historyDAO.addHistory(id(b));
        // An id with no video; its history entry is left out, so only two histories come back.
        historyDAO.addHistory(12345L);
        List<VideoHistory> histories = new ArrayList<>();
        VideoHistoryPresenter presenter = new VideoHistoryPresenter(context, histories::addAll, repository);
        presenter.openHistoryTab();
        TestMedia.awaitDatabaseThread();
        assertEquals(2, histories.size());
        // Each history carries its video, resolved back to the file's absolute path.
        assertTrue(histories.stream().anyMatch(h -> h.getId() == id(a) && h.getVideo().getPath().equals(a.getAbsolutePath())));

        histories.clear();
        // Deleting one entry leaves only b.mkv; deleting all of them afterwards leaves the tab
        // empty.
        presenter.deleteAHistoryVideoById(id(a));
        presenter.openHistoryTab();
        TestMedia.awaitDatabaseThread();
        assertEquals(Arrays.asList("b.mkv"), histories.stream().map(h -> h.getVideo().getDisplayName()).collect(Collectors.toList()));

        histories.clear();
        presenter.deleteAllHistoryVideo();
        presenter.openHistoryTab();
        TestMedia.awaitDatabaseThread();
        assertTrue(histories.isEmpty());
    }

    @Test
    public void hiddenVideosAreTheFilesOfThePrivateFolderOnly() {
        // Sets Utility.sHiddenVideoPath, under which the hidden file below is placed.
        Utility.initFolderPath(context);
        TestMedia.video(Utility.sHiddenVideoPath + "secret.mp4", 7_000, 640, 360);
        new VideoHiddenPresenter(loaded::addAll, repository).openVideoHidden();
        TestMedia.awaitDatabaseThread();
        assertEquals(Arrays.asList("secret.mp4"), names(loaded));
        // The hidden list reports the duration the file was registered with.
        assertEquals(7_000, loaded.get(0).getDuration());

        loaded.clear();
        new VideoInfoPresenter(context, loaded::addAll, repository).openVideosTab();
        TestMedia.awaitDatabaseThread();
        // The regular videos tab still holds only a, b and old, so the hidden file stays out of
        // it.
        assertEquals(3, loaded.size());
    }

    private static long id(File file) {
        return MediaStoreProvider.getId(file.getAbsolutePath());
    }

    private static List<String> names(List<VideoInfo> videos) {
        return videos.stream().map(VideoInfo::getDisplayName).collect(Collectors.toList());
    }

    private static List<String> sortedNames(List<VideoInfo> videos) {
        return videos.stream().map(VideoInfo::getDisplayName).sorted().collect(Collectors.toList());
    }

    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
