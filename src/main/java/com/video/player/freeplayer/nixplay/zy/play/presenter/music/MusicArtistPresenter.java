/*
 * Loads artists, or one artist's songs, through MusicDataRepository on the database thread and
 * hands each result to MusicArtistView on the main thread.
 */
package com.video.player.freeplayer.nixplay.zy.play.presenter.music;

import com.video.player.freeplayer.nixplay.zy.play.data.entity.music.MusicArtist;
import com.video.player.freeplayer.nixplay.zy.play.data.repository.MusicDataRepository;
import com.video.player.freeplayer.nixplay.zy.play.presenter.BasePresenter;
import com.video.player.freeplayer.nixplay.zy.play.ui.view.music.MusicArtistView;

public class MusicArtistPresenter extends BasePresenter<MusicArtistView> {
    private final MusicDataRepository mRepository;

    public MusicArtistPresenter(MusicArtistView view, MusicDataRepository repository) {
        super(view);
        mRepository = repository;
    }

    public void openArtistTab() {
        // Every opening queries all artists again.
        execute(mRepository::getAllArtist, mView::onOpenArtist);
    }

    public void getAllMusicOfArtist(MusicArtist artist) {
        // The songs of the chosen artist arrive in onUpdateMusicOfArtist.
        execute(() -> mRepository.getAllMusicOfArtist(artist), mView::onUpdateMusicOfArtist);
    }
}
