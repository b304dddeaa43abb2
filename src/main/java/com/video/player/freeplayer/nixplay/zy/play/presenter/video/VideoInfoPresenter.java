/*
 * Loads every video on the database thread and passes the list to VideoInfoView.updateVideoList.
 */
package com.video.player.freeplayer.nixplay.zy.play.presenter.video;

import android.content.Context;

import com.video.player.freeplayer.nixplay.zy.play.data.repository.VideoDataRepository;
import com.video.player.freeplayer.nixplay.zy.play.presenter.BasePresenter;
import com.video.player.freeplayer.nixplay.zy.play.ui.view.video.VideoInfoView;

public class VideoInfoPresenter extends BasePresenter<VideoInfoView> {
    private final VideoDataRepository mRepository;

    public VideoInfoPresenter(Context context, VideoInfoView view, VideoDataRepository repository) {
        super(view);
        mRepository = repository;
    }

    public void openVideosTab() {
        // Each opening scans again, which also replaces the shared VideoDatabaseControl list.
        execute(mRepository::getAllVideos, mView::updateVideoList);
    }
}
