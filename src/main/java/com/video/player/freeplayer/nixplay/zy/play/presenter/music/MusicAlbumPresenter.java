/*
 * Loads albums, or one album's songs, through MusicDataRepository on the database thread and hands
 * each result to MusicAlbumView on the main thread.
 */
package com.video.player.freeplayer.nixplay.zy.play.presenter.music;

import com.video.player.freeplayer.nixplay.zy.play.data.entity.music.MusicAlbum;
import com.video.player.freeplayer.nixplay.zy.play.data.repository.MusicDataRepository;
import com.video.player.freeplayer.nixplay.zy.play.presenter.BasePresenter;
import com.video.player.freeplayer.nixplay.zy.play.ui.view.music.MusicAlbumView;

public class MusicAlbumPresenter extends BasePresenter<MusicAlbumView> {
    private final MusicDataRepository mRepository;

    public MusicAlbumPresenter(MusicAlbumView view, MusicDataRepository repository) {
        super(view);
        mRepository = repository;
    }

    public void openAlbumTab() {
        // A full album query runs each time the tab opens; nothing is cached.
        execute(mRepository::getAllAlbum, mView::onUpdateAlbum);
    }

    public void getAllMusicOfAlbum(MusicAlbum album) {
        // The album is passed to the repository as given, and its songs arrive in
        // onUpdateMusicList.
        execute(() -> mRepository.getAllMusicOfAlbum(album), mView::onUpdateMusicList);
    }
}
