/*
 * Searches song names on the database thread and passes the matches to
 * MusicSearchView.onSearchMusic.
 */
package com.video.player.freeplayer.nixplay.zy.play.presenter.music;

import com.video.player.freeplayer.nixplay.zy.play.data.repository.MusicDataRepository;
import com.video.player.freeplayer.nixplay.zy.play.presenter.BasePresenter;
import com.video.player.freeplayer.nixplay.zy.play.ui.view.music.MusicSearchView;
import com.video.player.freeplayer.nixplay.zy.play.util.Utility;

public class MusicSearchingPresenter extends BasePresenter<MusicSearchView> {
    private final MusicDataRepository mRepository;

    public MusicSearchingPresenter(MusicSearchView view, MusicDataRepository repository) {
        super(view);
        mRepository = repository;
    }

    /**
     * "" gives every song.
     */
    public void searchMusicByMusicName(String text) {
        // Every search reloads all songs before matching, so each call costs a full music query.
        execute(() -> Utility.searchMusicByMusicName(mRepository.getAllMusic(), text), mView::onSearchMusic);
    }
}
