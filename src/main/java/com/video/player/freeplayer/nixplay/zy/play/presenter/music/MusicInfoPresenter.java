/*
 * Loads every song through MusicDataRepository on the database thread and passes the list to
 * MusicInfoView.updateMusicList.
 */
package com.video.player.freeplayer.nixplay.zy.play.presenter.music;

import com.video.player.freeplayer.nixplay.zy.play.data.repository.MusicDataRepository;
import com.video.player.freeplayer.nixplay.zy.play.presenter.BasePresenter;
import com.video.player.freeplayer.nixplay.zy.play.ui.view.music.MusicInfoView;

public class MusicInfoPresenter extends BasePresenter<MusicInfoView> {
    private final MusicDataRepository mRepository;

    public MusicInfoPresenter(MusicInfoView view, MusicDataRepository repository) {
        super(view);
        mRepository = repository;
    }

    public void openMusicTab() {
        // A new full query runs each time the tab opens.
        execute(mRepository::getAllMusic, mView::updateMusicList);
    }
}
