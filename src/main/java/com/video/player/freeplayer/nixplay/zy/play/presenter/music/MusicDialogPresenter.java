/*
 * Each request fetches a list from MusicDataRepository on the database thread and passes it to
 * onMusicLoader on the main thread.
 */
package com.video.player.freeplayer.nixplay.zy.play.presenter.music;

import com.video.player.freeplayer.nixplay.zy.play.data.entity.music.MusicPlaylist;
import com.video.player.freeplayer.nixplay.zy.play.data.repository.MusicDataRepository;
import com.video.player.freeplayer.nixplay.zy.play.presenter.BasePresenter;
import com.video.player.freeplayer.nixplay.zy.play.ui.view.MusicDialogView;

/**
 * The songs a music dialog lists: a playlist's, the favourites, or all of them to pick from.
 */
public class MusicDialogPresenter extends BasePresenter<MusicDialogView> {
    private final MusicDataRepository mRepository;

    public MusicDialogPresenter(MusicDialogView view, MusicDataRepository repository) {
        super(view);
        mRepository = repository;
    }

    public void getAllMusic() {
        // All three sources end in onMusicLoader, so the callback alone does not show which source
        // produced a list.
        execute(mRepository::getAllMusic, mView::onMusicLoader);
    }

    public void getAllFavoriteMusic() {
        execute(mRepository::getAllFavoriteMusic, mView::onMusicLoader);
    }

    public void getAllMusicOfPlaylist(MusicPlaylist playlist) {
        // The playlist goes to the repository unchanged, null included.
        execute(() -> mRepository.getAllMusicOfPlaylist(playlist), mView::onMusicLoader);
    }
}
