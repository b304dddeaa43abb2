/*
 * Fetches the music history through MusicDataRepository on the database thread and passes it to
 * updateMusicHistoryList.
 */
package com.video.player.freeplayer.nixplay.zy.play.presenter.music;

import com.video.player.freeplayer.nixplay.zy.play.data.repository.MusicDataRepository;
import com.video.player.freeplayer.nixplay.zy.play.presenter.BasePresenter;
import com.video.player.freeplayer.nixplay.zy.play.ui.view.music.MusicHistoryView;

public class MusicHistoryPresenter extends BasePresenter<MusicHistoryView> {
    private final MusicDataRepository mRepository;

    public MusicHistoryPresenter(MusicHistoryView view, MusicDataRepository repository) {
        super(view);
        mRepository = repository;
    }

    public void openHistoryTab() {
        // The history is reloaded each time the tab opens; nothing is kept between calls.
        execute(mRepository::getAllMusicHistory, mView::updateMusicHistoryList);
    }
}
