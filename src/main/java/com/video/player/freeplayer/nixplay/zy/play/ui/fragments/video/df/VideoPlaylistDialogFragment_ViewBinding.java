/*
 * Connects a VideoPlaylistDialogFragment to the views of its inflated layout and routes their
 * clicks to its handler methods. The constructor looks up each view by id in the source view and
 * stores it in the matching field of the fragment. For seven clickable views it also attaches a
 * click listener that calls one fragment method. unbind reverses this: it clears the fragment's
 * fields, detaches every listener and forgets the fragment. After that, the binding cannot be
 * unbound again.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.fragments.video.df;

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

public class VideoPlaylistDialogFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value here means the bindings were
   * already cleared.
   */
  private VideoPlaylistDialogFragment target;

  /**
   * The clickable views are kept here only so unbind can remove their listeners later; the
   * cancel-search and sort views have no field on the fragment, so these are the only references
   * to them.
   */
  private View ivBackView;

  private View ivViewModeView;

  private View ivDoneView;

  private View ivSearchView;

  private View ivAddVideoView;

  private View tvCancelSearchView;

  private View ivSortView;

  /**
   * Each lookup is required: butterknife raises an error naming the quoted field or method when
   * the id is absent from the source layout, so the layout must contain every id used below.
   */
  public VideoPlaylistDialogFragment_ViewBinding(final VideoPlaylistDialogFragment target,
      View source) {
    this.target = target;

    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.rlSearchView = Utils.findRequiredViewAsType(source, R.id.rl_search_view, "field 'rlSearchView'", RelativeLayout.class);
    // Reused for each clickable view: it is looked up once, cast into the fragment field, kept for
    // unbind, then given its listener.
    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onBackClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // Butterknife's debouncing listener drops a click that arrives while an earlier click is still
    // being handled, so a fast double tap runs onBackClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    target.rvVideoDialog = Utils.findRequiredViewAsType(source, R.id.rv_video_dialog, "field 'rvVideoDialog'", RecyclerView.class);
    target.tvFolderName = Utils.findRequiredViewAsType(source, R.id.tv_folder_name, "field 'tvFolderName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_view_mode, "field 'ivViewMode' and method 'onViewModeClick'");
    target.ivViewMode = Utils.castView(view, R.id.iv_view_mode, "field 'ivViewMode'", ImageView.class);
    ivViewModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewModeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_done, "field 'ivDone' and method 'onDoneClick'");
    target.ivDone = Utils.castView(view, R.id.iv_done, "field 'ivDone'", ImageView.class);
    ivDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_search, "field 'ivSearch' and method 'onSearchClick'");
    target.ivSearch = Utils.castView(view, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    ivSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_add_video, "field 'ivAddVideo' and method 'onAddVideoClick'");
    target.ivAddVideo = Utils.castView(view, R.id.iv_add_video, "field 'ivAddVideo'", ImageView.class);
    ivAddVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddVideoClick();
      }
    });
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    // This view and the sort view only get a listener, so the lookup string names just the method.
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
    VideoPlaylistDialogFragment target = this.target;
    // A second call to unbind fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlTitle = null;
    target.rlSearchView = null;
    target.ivBack = null;
    target.rvVideoDialog = null;
    target.tvFolderName = null;
    target.ivViewMode = null;
    target.ivDone = null;
    target.ivSearch = null;
    target.ivAddVideo = null;
    target.searchView = null;
    target.loading = null;

    // Listeners are removed so the anonymous classes, which hold the fragment, no longer keep it
    // reachable through the views.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivViewModeView.setOnClickListener(null);
    ivViewModeView = null;
    ivDoneView.setOnClickListener(null);
    ivDoneView = null;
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
