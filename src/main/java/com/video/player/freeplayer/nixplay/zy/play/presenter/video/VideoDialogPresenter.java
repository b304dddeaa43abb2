/*
 * Loads one of four video lists through VideoDataRepository on the database thread, and every
 * result goes to the same onVideoLoader callback.
 */
package com.video.player.freeplayer.nixplay.zy.play.presenter.video;

import android.content.Context;

import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoFolder;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoPlaylist;
import com.video.player.freeplayer.nixplay.zy.play.data.repository.VideoDataRepository;
import com.video.player.freeplayer.nixplay.zy.play.presenter.BasePresenter;
import com.video.player.freeplayer.nixplay.zy.play.ui.view.VideoDialogView;

public class VideoDialogPresenter extends BasePresenter<VideoDialogView> {
    private final VideoDataRepository mRepository;

    public VideoDialogPresenter(Context context, VideoDialogView view, VideoDataRepository repository) {
        super(view);
        mRepository = repository;
    }

    public void getAllRecentlyVideo() {
        // Here, recent means added within the repository's seven-day window.
        execute(mRepository::getAllRecentlyVideo, mView::onVideoLoader);
    }

    public void getAllFavoriteVideo() {
        // Favourites that are no longer in the media store are left out by the repository.
        execute(mRepository::getAllFavoriteVideo, mView::onVideoLoader);
    }

    public void getAllVideoOfFolder(VideoFolder folder) {
        // A folder with an empty path returns its own video list without a scan. Any other folder
        // triggers a full scan.
        execute(() -> mRepository.getAllVideoOfFolder(folder), mView::onVideoLoader);
    }

    public void getAllVideoOfPlaylist(VideoPlaylist playlist) {
        // The playlist is reloaded by its dateAdded, so a null or deleted playlist gives an empty
        // list.
        execute(() -> mRepository.getAllVideoOfPlaylist(playlist), mView::onVideoLoader);
    }
}
