/*
 * Connects MusicPlaylistDialogFragment to its inflated layout by looking up each view by id and
 * storing it in the fragment's fields. Five of the views also get debounced click listeners that
 * call the matching fragment handler. The constructor does all the binding at once, and unbind()
 * reverses it. unbind() clears the fragment's fields, detaches every listener and drops the view
 * references, and it may be called only once per binding.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.fragments.music.df;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.video.player.freeplayer.nixplay.zy.play.R;

public class MusicPlaylistDialogFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind(); unbind() nulls it first, so a second unbind()
     * call finds null and throws.
     */
    private MusicPlaylistDialogFragment target;

    /**
     * These references exist only so unbind() can detach the click listeners. tv_cancel_search and
     * iv_sort are kept only here, because the fragment has no field for them.
     */
    private View ivBackView;
    private View ivSearchView;
    private View ivAddVideoView;
    private View tvCancelSearchView;
    private View ivSortView;

    /**
     * Every lookup is a required lookup, so a layout that lacks one of these ids makes
     * construction fail instead of leaving a field null. The quoted text names the field or method
     * in that failure message.
     */
    public MusicPlaylistDialogFragment_ViewBinding(final MusicPlaylistDialogFragment target, View source) {
        this.target = target;

        // Reused for each clickable view, so each one is stored in its own reference right after
        // lookup, before the variable is reassigned.
        View view;
        target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
        target.rlSearchView = Utils.findRequiredViewAsType(source, R.id.rl_search_view, "field 'rlSearchView'", RelativeLayout.class);
        // The view is found and cast in separate steps so the same instance can fill the field and
        // take the click listener.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onBackClick'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        // The debouncing listener filters out rapid repeated taps, so a double tap does not run
        // onBackClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });
        // The binding goes by the layout id rv_video_dialog, even though the field is named
        // rvMusicDialog.
        target.rvMusicDialog = Utils.findRequiredViewAsType(source, R.id.rv_video_dialog, "field 'rvMusicDialog'", RecyclerView.class);
        target.tvFolderName = Utils.findRequiredViewAsType(source, R.id.tv_folder_name, "field 'tvFolderName'", TextView.class);
        target.ivViewMode = Utils.findRequiredViewAsType(source, R.id.iv_view_mode, "field 'ivViewMode'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.iv_search, "field 'ivSearch' and method 'onSearchClick'");
        target.ivSearch = Utils.castView(view, R.id.iv_search, "field 'ivSearch'", ImageView.class);
        ivSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSearchClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_add_video, "field 'ivAddMusic' and method 'onAddVideoClick'");
        target.ivAddMusic = Utils.castView(view, R.id.iv_add_video, "field 'ivAddMusic'", ImageView.class);
        ivAddVideoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddVideoClick();
            }
        });
        target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
        target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
        // Only a click handler is bound here, with no field, so nothing on the fragment is
        // assigned for this view.
        view = Utils.findRequiredView(source, R.id.tv_cancel_search, "method 'onSearchCancelClick'");
        tvCancelSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSearchCancelClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_sort, "method 'onSortClick'");
        ivSortView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSortClick();
            }
        });
    }

    @Override
    public void unbind() {
        // Copied to a local so the field can be nulled before the fragment's own fields are
        // cleared.
        MusicPlaylistDialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields stops the fragment from holding views after its view hierarchy is
        // gone.
        target.rlTitle = null;
        target.rlSearchView = null;
        target.ivBack = null;
        target.rvMusicDialog = null;
        target.tvFolderName = null;
        target.ivViewMode = null;
        target.ivSearch = null;
        target.ivAddMusic = null;
        target.searchView = null;
        target.loading = null;

        // Each anonymous listener holds the fragment, so it is removed before the view reference
        // is dropped.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        ivSearchView.setOnClickListener(null);
        ivSearchView = null;
        ivAddVideoView.setOnClickListener(null);
        ivAddVideoView = null;
        tvCancelSearchView.setOnClickListener(null);
        tvCancelSearchView = null;
        ivSortView.setOnClickListener(null);
        ivSortView = null;
    }
}
