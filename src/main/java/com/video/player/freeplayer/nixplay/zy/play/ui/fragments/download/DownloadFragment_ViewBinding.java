/*
 * Connects nine clickable views in the download layout to DownloadFragment's handler methods; no
 * view fields are assigned on the target, only listeners. The constructor finds each view by id,
 * keeps it in a field here and attaches a debouncing listener that calls the matching handler.
 * unbind detaches all nine listeners and nulls the references. It must run after construction and
 * only once, since it throws when the target is already cleared.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.fragments.download;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.video.player.freeplayer.nixplay.zy.play.R;

public class DownloadFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; its null value is how unbind detects a second call.
   */
  private DownloadFragment target;

  /**
   * This and the following view fields exist only so unbind can remove listeners; the fragment has
   * no fields for these views.
   */
  private View btnYoutubeView;

  private View btnVimeoView;

  private View btnFacebookView;

  private View btnInstagramView;

  private View btnTiktokView;

  private View btnTedView;

  private View btnTwitterView;

  private View btnImdbView;

  private View goToSearchView;

  public DownloadFragment_ViewBinding(final DownloadFragment target, View source) {
    this.target = target;

    View view;
    // The description names the handler, so the error for a missing id says which method needed
    // the view.
    view = Utils.findRequiredView(source, R.id.btn_youtube, "method 'youtubeClick'");
    btnYoutubeView = view;
    // The debouncing listener drops rapid repeat taps, so one burst of clicks launches a single
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.youtubeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_vimeo, "method 'vimeoClick'");
    btnVimeoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.vimeoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_facebook, "method 'facebookClick'");
    btnFacebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.facebookClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_instagram, "method 'instagramClick'");
    btnInstagramView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.instagramClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_tiktok, "method 'tiktokClick'");
    btnTiktokView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tiktokClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ted, "method 'tedClick'");
    btnTedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tedClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_twitter, "method 'twitterClick'");
    btnTwitterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.twitterClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_imdb, "method 'imdbClick'");
    btnImdbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imdbClick();
      }
    });
    // The search entry is bound the same way as the buttons, triggering searchClick and its
    // dialog.
    view = Utils.findRequiredView(source, R.id.tv_go_to_search, "method 'searchClick'");
    goToSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchClick();
      }
    });
  }

  @Override
  public void unbind() {
    DownloadFragment target = this.target;
    // Throwing here makes a repeated unbind fail at once rather than dereference the nulled view
    // fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each listener drops the anonymous class's reference to the fragment before the view
    // reference is released.
    btnYoutubeView.setOnClickListener(null);
    btnYoutubeView = null;
    btnVimeoView.setOnClickListener(null);
    btnVimeoView = null;
    btnFacebookView.setOnClickListener(null);
    btnFacebookView = null;
    btnInstagramView.setOnClickListener(null);
    btnInstagramView = null;
    btnTiktokView.setOnClickListener(null);
    btnTiktokView = null;
    btnTedView.setOnClickListener(null);
    btnTedView = null;
    btnTwitterView.setOnClickListener(null);
    btnTwitterView = null;
    btnImdbView.setOnClickListener(null);
    btnImdbView = null;
    goToSearchView.setOnClickListener(null);
    goToSearchView = null;
  }
}
