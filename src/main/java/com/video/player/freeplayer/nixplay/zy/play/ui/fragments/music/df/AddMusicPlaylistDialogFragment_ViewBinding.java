/*
 * Links a playlist dialog fragment to its layout by looking up required views by id, casting them
 * and storing them in the fragment's fields. The sort, done and back views get click listeners
 * that call the fragment's handlers. unbind nulls the fields and detaches those listeners.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.fragments.music.df;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.video.player.freeplayer.nixplay.zy.play.R;

public class AddMusicPlaylistDialogFragment_ViewBinding implements Unbinder {
  private AddMusicPlaylistDialogFragment target;

  /**
   * References to the clickable views are kept here so unbind can remove their listeners even
   * after the fragment's fields are nulled.
   */
  private View ivSortView;

  private View ivDoneView;

  private View ivBackView;

  @UiThread
  public AddMusicPlaylistDialogFragment_ViewBinding(final AddMusicPlaylistDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // The sort view is looked up once, then both stored as a field and given a listener; the
    // message names the field and method it serves.
    view = Utils.findRequiredView(source, R.id.iv_sort, "field 'ivSort' and method 'onSortClick'");
    target.ivSort = Utils.castView(view, R.id.iv_sort, "field 'ivSort'", ImageView.class);
    ivSortView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSortClick();
      }
    });
    target.ivViewMode = Utils.findRequiredViewAsType(source, R.id.iv_view_mode, "field 'ivViewMode'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_done, "field 'ivDone' and method 'onDoneClick'");
    target.ivDone = Utils.castView(view, R.id.iv_done, "field 'ivDone'", ImageView.class);
    ivDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneClick();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_folder_name, "field 'tvTitle'", TextView.class);
    target.rvMusic = Utils.findRequiredViewAsType(source, R.id.rv_video_dialog, "field 'rvMusic'", RecyclerView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    // The back view has a click handler but no field in the fragment, so only the local reference
    // holds it.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddMusicPlaylistDialogFragment target = this.target;
    // Calling unbind twice throws, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSort = null;
    target.ivViewMode = null;
    target.ivDone = null;
    target.tvTitle = null;
    target.rvMusic = null;
    target.loading = null;
    target.ivSearch = null;

    // Removing the listeners stops clicks on the detached views from reaching a fragment whose
    // fields are now null.
    ivSortView.setOnClickListener(null);
    ivSortView = null;
    ivDoneView.setOnClickListener(null);
    ivDoneView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
