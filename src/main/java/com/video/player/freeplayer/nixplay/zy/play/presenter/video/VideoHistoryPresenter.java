/*
 * Loads the video history through VideoDataRepository and deletes history rows through HistoryDAO,
 * with all of it on the database thread. Only the load reports back, through updateHistoryVideos.
 */
package com.video.player.freeplayer.nixplay.zy.play.presenter.video;

import android.content.Context;

import com.video.player.freeplayer.nixplay.zy.play.data.database.HistoryDAO;
import com.video.player.freeplayer.nixplay.zy.play.data.database.MyDatabase;
import com.video.player.freeplayer.nixplay.zy.play.data.repository.VideoDataRepository;
import com.video.player.freeplayer.nixplay.zy.play.presenter.BasePresenter;
import com.video.player.freeplayer.nixplay.zy.play.ui.view.video.VideoHistoryView;
import com.video.player.freeplayer.nixplay.zy.play.util.thread.ThreadExecutor;

public class VideoHistoryPresenter extends BasePresenter<VideoHistoryView> {
    private final VideoDataRepository mRepository;
    /**
     * Taken from the MyDatabase singleton once, in the constructor.
     */
    private final HistoryDAO mHistoryDAO;

    public VideoHistoryPresenter(Context context, VideoHistoryView view, VideoDataRepository repository) {
        super(view);
        mRepository = repository;
        mHistoryDAO = MyDatabase.getInstance(context).videoHistoryDAO();
    }

    public void openHistoryTab() {
        // Entries whose video has left the media store are dropped by the repository.
        execute(mRepository::getAllHistoryVideo, mView::updateHistoryVideos);
    }

    public void deleteAllHistoryVideo() {
        // Neither delete has a callback, so these calls do not reload the list shown.
        ThreadExecutor.runOnDatabaseThread(mHistoryDAO::deleteAllHistory);
    }

    public void deleteAHistoryVideoById(long id) {
        // Removes one entry by id and, like deleteAllHistoryVideo, reports nothing back.
        ThreadExecutor.runOnDatabaseThread(() -> mHistoryDAO.deleteHistoryById(id));
    }
}
