/*
 * Reads music playlists through MusicDataRepository and writes them through MusicPlaylistDAO, with
 * every job running on the database thread. Create, rename and duplicate report back to
 * MusicPlaylistView on the main thread. Delete reports nothing.
 */
package com.video.player.freeplayer.nixplay.zy.play.presenter.music;

import android.content.Context;

import com.video.player.freeplayer.nixplay.zy.play.data.database.MusicPlaylistDAO;
import com.video.player.freeplayer.nixplay.zy.play.data.database.MyDatabase;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.music.MusicPlaylist;
import com.video.player.freeplayer.nixplay.zy.play.data.repository.MusicDataRepository;
import com.video.player.freeplayer.nixplay.zy.play.presenter.BasePresenter;
import com.video.player.freeplayer.nixplay.zy.play.ui.view.music.MusicPlaylistView;
import com.video.player.freeplayer.nixplay.zy.play.util.thread.ThreadExecutor;

import java.util.ArrayList;

/**
 * Lists, creates, renames, duplicates and deletes music playlists; a name already taken is
 * refused.
 */
public class MusicPlaylistPresenter extends BasePresenter<MusicPlaylistView> {
    private final MusicDataRepository mRepository;
    /**
     * Taken from the MyDatabase singleton once, in the constructor.
     */
    private final MusicPlaylistDAO mPlaylistDAO;

    public MusicPlaylistPresenter(Context context, MusicPlaylistView view, MusicDataRepository repository) {
        super(view);
        mRepository = repository;
        mPlaylistDAO = MyDatabase.getInstance(context).musicPlaylistDAO();
    }

    public void openPlaylistTab() {
        execute(mRepository::getAllMusicPlaylist, mView::updateMusicPlaylist);
    }

    public void createMusicPlaylist(String name) {
        // The new playlist starts with no songs. A null result from insertPlaylist reaches the
        // view as failure, with the null playlist passed alongside.
        execute(() -> mPlaylistDAO.insertPlaylist(name, new ArrayList<>()),
                playlist -> mView.onCreatePlaylist(playlist != null, playlist));
    }

    public void updatePlaylistName(MusicPlaylist playlist, String name, int position) {
        // The row is found by dateAdded, not by name. The position is passed back unchanged so the
        // view can update the row the request came from.
        execute(() -> mPlaylistDAO.updatePlaylistName(playlist.getDateAdded(), name),
                result -> mView.onUpdatePlaylistName(position, name, result));
    }

    public void duplicateMusicPlaylist(String name, MusicPlaylist playlist) {
        // The new playlist starts from the source playlist's music id list. The insert's result,
        // null included, goes straight to onDuplicationPlaylist.
        execute(() -> mPlaylistDAO.insertPlaylist(name, playlist.getMusicIdList()), mView::onDuplicationPlaylist);
    }

    public void deletePlaylist(MusicPlaylist playlist) {
        // Runs with no callback, so the view is not told and nothing is reloaded here. The
        // playlist is matched by its dateAdded.
        ThreadExecutor.runOnDatabaseThread(() -> mPlaylistDAO.deletePlaylist(playlist.getDateAdded()));
    }
}
