/*
 * Runs a video name search for its view: a search over all of the repository's videos goes to
 * BasePresenter's execute, together with the view's onSearchVideo as the receiver of the result.
 */
package com.video.player.freeplayer.nixplay.zy.play.presenter.video;

import com.video.player.freeplayer.nixplay.zy.play.data.repository.VideoDataRepository;
import com.video.player.freeplayer.nixplay.zy.play.presenter.BasePresenter;
import com.video.player.freeplayer.nixplay.zy.play.ui.view.video.VideoSearchView;
import com.video.player.freeplayer.nixplay.zy.play.util.Utility;

public class VideoSearchPresenter extends BasePresenter<VideoSearchView> {
    /**
     * Source of the full video list that each search reads.
     */
    private final VideoDataRepository mRepository;

    public VideoSearchPresenter(VideoSearchView view, VideoDataRepository repository) {
        super(view);
        mRepository = repository;
    }

    /**
     * "" gives every video.
     */
    public void searchVideoByVideoName(String text) {
        execute(() -> Utility.searchVideoByVideoName(mRepository.getAllVideos(), text), mView::onSearchVideo);
    }
}
