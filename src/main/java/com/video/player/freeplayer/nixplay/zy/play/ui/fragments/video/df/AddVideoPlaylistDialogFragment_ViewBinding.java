/*
 * Binds AddVideoPlaylistDialogFragment's view-mode icon, folder list and progress bar from the
 * root view. It also routes taps on the view-mode and back icons to setViewMode and onBackClick.
 * Each lookup uses a required-view helper, so a missing id or a wrong view type fails in the
 * constructor rather than later. unbind clears the fragment's fields and both listeners and may
 * run only once, because it nulls target first and a second call throws IllegalStateException.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.fragments.video.df;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.video.player.freeplayer.nixplay.zy.play.R;

public class AddVideoPlaylistDialogFragment_ViewBinding implements Unbinder {
    private AddVideoPlaylistDialogFragment target;

    /**
     * Both icon views are kept so unbind can remove their click listeners.
     */
    private View viewViewMode;
    private View viewBack;

    @UiThread
    public AddVideoPlaylistDialogFragment_ViewBinding(final AddVideoPlaylistDialogFragment target, View source) {
        this.target = target;

        View view;
        // One view serves as both the ivViewMode field and a click source, so it is looked up once
        // and then cast to ImageView.
        view = Utils.findRequiredView(source, R.id.iv_view_mode, "field 'ivViewMode' and method 'setViewMode'");
        target.ivViewMode = Utils.castView(view, R.id.iv_view_mode, "field 'ivViewMode'", ImageView.class);
        viewViewMode = view;
        // Debounced, so a fast double tap calls setViewMode once and the span count does not flip
        // twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setViewMode();
            }
        });
        target.rvFolder = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvFolder'", RecyclerView.class);
        target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClick'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });
    }

    @Override
    public void unbind() {
        AddVideoPlaylistDialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fragment's fields are nulled here, so any code in the fragment that runs after
        // onDestroyView sees null views.
        target.ivViewMode = null;
        target.rvFolder = null;
        target.loading = null;

        viewViewMode.setOnClickListener(null);
        viewViewMode = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
