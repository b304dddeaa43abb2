/*
 * Reads video playlists through VideoDataRepository and writes them through VideoPlaylistDAO, with
 * every job running on the database thread. Create, rename and duplicate report back to
 * VideoPlaylistView on the main thread. Delete reports nothing.
 */
package com.video.player.freeplayer.nixplay.zy.play.presenter.video;

import android.content.Context;

import com.video.player.freeplayer.nixplay.zy.play.data.database.VideoPlaylistDAO;
import com.video.player.freeplayer.nixplay.zy.play.data.database.MyDatabase;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoPlaylist;
import com.video.player.freeplayer.nixplay.zy.play.data.repository.VideoDataRepository;
import com.video.player.freeplayer.nixplay.zy.play.presenter.BasePresenter;
import com.video.player.freeplayer.nixplay.zy.play.ui.view.video.VideoPlaylistView;
import com.video.player.freeplayer.nixplay.zy.play.util.thread.ThreadExecutor;

import java.util.ArrayList;

/**
 * Lists, creates, renames, duplicates and deletes video playlists; a name already taken is
 * refused.
 */
public class VideoPlaylistPresenter extends BasePresenter<VideoPlaylistView> {
    private final VideoDataRepository mRepository;
    /**
     * Taken from the MyDatabase singleton once, in the constructor.
     */
    private final VideoPlaylistDAO mPlaylistDAO;

    public VideoPlaylistPresenter(Context context, VideoPlaylistView view, VideoDataRepository repository) {
        super(view);
        mRepository = repository;
        mPlaylistDAO = MyDatabase.getInstance(context).videoPlaylistDAO();
    }

    public void openPlaylistTab() {
        execute(mRepository::getAllVideoPlaylist, mView::updateVideoPlaylist);
    }

    public void createVideoPlaylist(String name) {
        // The new playlist starts with no videos. A null result from insertPlaylist reaches the
        // view as failure, with the null playlist passed alongside.
        execute(() -> mPlaylistDAO.insertPlaylist(name, new ArrayList<>()),
                playlist -> mView.onCreatePlaylist(playlist != null, playlist));
    }

    public void updatePlaylistName(VideoPlaylist playlist, String name, int position) {
        // The row is found by dateAdded, not by name. The position is passed back unchanged so the
        // view can update the row the request came from.
        execute(() -> mPlaylistDAO.updatePlaylistName(playlist.getDateAdded(), name),
                result -> mView.onUpdatePlaylistName(position, name, result));
    }

    public void duplicateVideoPlaylist(String name, VideoPlaylist playlist) {
        // The new playlist starts from the source playlist's video id list. The insert's result,
        // null included, goes straight to onDuplicationPlaylist.
        execute(() -> mPlaylistDAO.insertPlaylist(name, playlist.getVideoIdList()), mView::onDuplicationPlaylist);
    }

    public void deletePlaylist(VideoPlaylist playlist) {
        // Runs with no callback, so the view is not told and nothing is reloaded here. The
        // playlist is matched by its dateAdded.
        ThreadExecutor.runOnDatabaseThread(() -> mPlaylistDAO.deletePlaylist(playlist.getDateAdded()));
    }
}
