/*
 * Groups all videos into folders on the database thread and passes them to
 * VideoFolderView.updateFolderList.
 */
package com.video.player.freeplayer.nixplay.zy.play.presenter.video;

import com.video.player.freeplayer.nixplay.zy.play.data.repository.VideoDataRepository;
import com.video.player.freeplayer.nixplay.zy.play.presenter.BasePresenter;
import com.video.player.freeplayer.nixplay.zy.play.ui.view.video.VideoFolderView;

public class VideoFolderPresenter extends BasePresenter<VideoFolderView> {
    private final VideoDataRepository mRepository;

    public VideoFolderPresenter(VideoFolderView view, VideoDataRepository repository) {
        super(view);
        mRepository = repository;
    }

    public void openFoldersTab() {
        // The media store is scanned again each time the tab opens.
        execute(mRepository::getAllVideoFolders, mView::updateFolderList);
    }
}
