/*
 * Connects VideoDownloadDialogFragment's fields and back-button handler to its inflated layout,
 * and unbind undoes both. It works once per binding, the same way as the other generated bindings.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.fragments.download;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.video.player.freeplayer.nixplay.zy.play.R;

/**
 * What ButterKnife generates for VideoDownloadDialogFragment's @BindView and @OnClick;
 * VideoDownloadDialogFragment.onCreateView creates it through ButterKnife.bind and clears it in
 * onDestroyView.
 */
public class VideoDownloadDialogFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind; a second unbind call fails on this check.
     */
    private VideoDownloadDialogFragment target;

    private View viewIvBack;

    @UiThread
    public VideoDownloadDialogFragment_ViewBinding(final VideoDownloadDialogFragment target, View source) {
        this.target = target;

        View view;
        // Found once for both the ivBack field and the onBackClick listener.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onBackClick'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        viewIvBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });
        // These three views get no listener, so unbind only nulls them.
        target.rvDownloading = Utils.findRequiredViewAsType(source, R.id.rv_video_downloading, "field 'rvDownloading'", RecyclerView.class);
        target.rvDownloaded = Utils.findRequiredViewAsType(source, R.id.rv_video_downloaded, "field 'rvDownloaded'", RecyclerView.class);
        target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoDownloadDialogFragment target = this.target;
        // Throws on a second call rather than touching views that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.rvDownloading = null;
        target.rvDownloaded = null;
        target.loading = null;

        // Only ivBack has a listener to remove.
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
    }
}
