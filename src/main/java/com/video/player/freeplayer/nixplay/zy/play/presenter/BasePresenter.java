package com.video.player.freeplayer.nixplay.zy.play.presenter;

import android.os.Handler;
import android.os.Looper;

import com.video.player.freeplayer.nixplay.zy.play.ui.view.BaseView;
import com.video.player.freeplayer.nixplay.zy.play.util.thread.ThreadExecutor;

import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * A presenter's jobs run in order on the database thread, the one the screens write playlists
 * on; each result, null included, reaches the view on the main thread.
 */
public abstract class BasePresenter<V extends BaseView> {
    /**
     * Bound to the main looper, so results reach the main thread whichever thread built the
     * presenter.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    protected final V mView;

    protected BasePresenter(V view) {
        mView = view;
    }

    protected <T> void execute(Supplier<T> job, Consumer<T> result) {
        ThreadExecutor.runOnDatabaseThread(() -> {
            // If the job throws, nothing is posted and result is never called.
            T value = job.get();
            mHandler.post(() -> result.accept(value));
        });
    }
}
