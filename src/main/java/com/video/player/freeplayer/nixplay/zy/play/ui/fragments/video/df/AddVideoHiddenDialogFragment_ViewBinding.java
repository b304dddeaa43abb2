/*
 * Connects AddVideoHiddenDialogFragment to its layout. The constructor looks up the video list and
 * the spinner by id, and wires debounced sort and back clicks to the fragment's handlers, failing
 * at once if any required view is absent. unbind detaches both listeners and clears every field,
 * and a second call throws.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.fragments.video.df;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.video.player.freeplayer.nixplay.zy.play.R;

/**
 * Binds the list, the spinner and the sort and back clicks for AddVideoHiddenDialogFragment.
 */
public class AddVideoHiddenDialogFragment_ViewBinding implements Unbinder {
    private AddVideoHiddenDialogFragment target;

    /**
     * Held only so unbind can remove their click listeners.
     */
    private View ivSortView;
    private View ivBackView;

    public AddVideoHiddenDialogFragment_ViewBinding(final AddVideoHiddenDialogFragment target, View source) {
        this.target = target;

        target.rvVideoDialog = Utils.findRequiredViewAsType(source, R.id.rv_video_dialog, "field 'rvVideoDialog'", RecyclerView.class);
        target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
        // A required view: a missing id fails binding here with the quoted description.
        ivSortView = Utils.findRequiredView(source, R.id.iv_sort, "method 'onSortClick'");
        ivSortView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSortClick();
            }
        });
        ivBackView = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClick'");
        ivBackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });
    }

    @Override
    public void unbind() {
        AddVideoHiddenDialogFragment target = this.target;
        // target is set to null on the first unbind, so calling it again throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvVideoDialog = null;
        target.loading = null;

        ivSortView.setOnClickListener(null);
        ivSortView = null;
        ivBackView.setOnClickListener(null);
        ivBackView = null;
    }
}
