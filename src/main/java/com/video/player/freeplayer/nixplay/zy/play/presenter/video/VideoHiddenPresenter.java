/*
 * Lists the videos in the private folder on the database thread and passes them to
 * VideoHiddenView.updateVideoHiddenList.
 */
package com.video.player.freeplayer.nixplay.zy.play.presenter.video;

import com.video.player.freeplayer.nixplay.zy.play.data.repository.VideoDataRepository;
import com.video.player.freeplayer.nixplay.zy.play.presenter.BasePresenter;
import com.video.player.freeplayer.nixplay.zy.play.ui.view.video.VideoHiddenView;

public class VideoHiddenPresenter extends BasePresenter<VideoHiddenView> {
    private final VideoDataRepository mRepository;

    public VideoHiddenPresenter(VideoHiddenView view, VideoDataRepository repository) {
        super(view);
        mRepository = repository;
    }

    public void openVideoHidden() {
        // Each call lists the folder and reads every hidden file's metadata again.
        execute(mRepository::getAllHiddenVideo, mView::updateVideoHiddenList);
    }
}
