/*
 * Binds SettingFragment to its inflated layout. The constructor looks up each required view by ID
 * and assigns it to the matching fragment field, then gives each clickable row a listener that
 * calls the matching fragment method. The row views are kept in fields so unbind can detach their
 * listeners. unbind nulls every fragment field and every kept view, and a second call throws.
 * SettingFragment calls it from onDestroyView through the Unbinder returned by ButterKnife.bind.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.video.player.freeplayer.nixplay.zy.play.R;

/**
 * Fills the fields of one fragment, held in target, which becomes null once unbind runs.
 */
public class SettingFragment_ViewBinding implements Unbinder {
  private SettingFragment target;

  /**
   * Twelve row views are kept only for unbind. The constructor sets which row each one holds; this
   * one holds rl_in_app_sound.
   */
  private View view2131362876;

  private View view2131362879;

  private View view2131362873;

  private View view2131362872;

  private View view2131362882;

  private View view2131362889;

  private View view2131362877;

  private View view2131362880;

  private View view2131362885;

  private View view2131362884;

  private View view2131362887;

  private View view2131362429;

  /**
   * Marked for the UI thread because it reads and changes views.
   */
  @UiThread
  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    // view is reused for each row: the row is looked up, saved into its field, then given its
    // listener.
    View view;
    // findRequiredViewAsType throws an exception naming the field when the ID is missing or the
    // view has another type. A layout mismatch therefore fails at bind time instead of surfacing
    // later as a null.
    target.swInAppSound = Utils.findRequiredViewAsType(source, R.id.sw_in_app_sound, "field 'swInAppSound'", SwitchCompat.class);
    target.swNotifications = Utils.findRequiredViewAsType(source, R.id.sw_notifications, "field 'swNotifications'", SwitchCompat.class);
    target.swAutoPlayNextVideo = Utils.findRequiredViewAsType(source, R.id.sw_auto_play_next_video, "field 'swAutoPlayNextVideo'", SwitchCompat.class);
    target.swAutoPlayNextMusic = Utils.findRequiredViewAsType(source, R.id.sw_auto_play_next_music, "field 'swAutoPlayNextMusic'", SwitchCompat.class);
    target.swResumeVideo = Utils.findRequiredViewAsType(source, R.id.sw_resume_video, "field 'swResumeVideo'", SwitchCompat.class);
    target.swPitchToZoom = Utils.findRequiredViewAsType(source, R.id.sw_pitch_to_zoom, "field 'swPitchToZoom'", SwitchCompat.class);
    target.swSlideForSound = Utils.findRequiredViewAsType(source, R.id.sw_slide_for_sound, "field 'swSlideForSound'", SwitchCompat.class);
    target.swSlideForBrightness = Utils.findRequiredViewAsType(source, R.id.sw_slide_for_brightness, "field 'swSlideForBrightness'", SwitchCompat.class);
    target.tvCurrentLanguage = Utils.findRequiredViewAsType(source, R.id.tv_current_language, "field 'tvCurrentLanguage'", TextView.class);
    target.tvCurrentVideoMode = Utils.findRequiredViewAsType(source, R.id.tv_current_video_mode, "field 'tvCurrentVideoMode'", TextView.class);
    target.tvCurrentTheme = Utils.findRequiredViewAsType(source, R.id.tv_current_theme, "field 'tvCurrentTheme'", TextView.class);
    target.viewPagerSuggestApp = Utils.findRequiredViewAsType(source, R.id.view_pager_suggest_app, "field 'viewPagerSuggestApp'", ViewPager2.class);
    target.layoutDot = Utils.findRequiredViewAsType(source, R.id.layout_dot, "field 'layoutDot'", LinearLayout.class);
    // findRequiredView returns a plain View, since only its click listener is needed. The
    // description string names the handler in any error.
    view = Utils.findRequiredView(source, R.id.rl_language, "method 'onLanguageClick'");
    view2131362877 = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a fast double tap calls onLanguageClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLanguageClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_themes, "method 'onThemesClick'");
    view2131362887 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onThemesClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_in_app_sound, "method 'onInAppSoundClick'");
    view2131362876 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInAppSoundClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_notifications, "method 'onNotificationsClick'");
    view2131362879 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotificationsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_auto_play_next_video, "method 'onAutoPlayNextVideoClick'");
    view2131362873 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAutoPlayNextVideoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_auto_play_next_music, "method 'onAutoPlayNextMusicClick'");
    view2131362872 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAutoPlayNextMusicClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_resume_video, "method 'onResumeVideoClick'");
    view2131362882 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResumeVideoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_video_mode, "method 'onVideoModeClick'");
    view2131362889 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoModeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_pitch_to_zoom, "method 'onPitchToZoomClick'");
    view2131362880 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPitchToZoomClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_slide_for_sound, "method 'onSlideForSoundClick'");
    view2131362885 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSlideForSoundClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_slide_for_brightness, "method 'onSlideForBrightnessClick'");
    view2131362884 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSlideForBrightnessClick();
      }
    });
    // Last of the twelve rows, wired with the same three steps as the others.
    view = Utils.findRequiredView(source, R.id.layout_premium, "method 'onClickIAP'");
    view2131362429 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickIAP();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingFragment target = this.target;
    // A null target marks an earlier unbind, so a second call throws instead of touching views
    // that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so the check above fails on every later call.
    this.target = null;

    // After this, fragment code that reads these fields sees null. Dropping them lets the old view
    // tree be freed while the fragment itself lives on.
    target.swInAppSound = null;
    target.swNotifications = null;
    target.swAutoPlayNextVideo = null;
    target.swAutoPlayNextMusic = null;
    target.swResumeVideo = null;
    target.swPitchToZoom = null;
    target.swSlideForSound = null;
    target.swSlideForBrightness = null;
    target.tvCurrentLanguage = null;
    target.tvCurrentVideoMode = null;
    target.tvCurrentTheme = null;
    target.viewPagerSuggestApp = null;
    target.layoutDot = null;

    // Removing each listener drops the listener's reference to target, and nulling the field drops
    // this object's reference to the row.
    view2131362877.setOnClickListener(null);
    view2131362877 = null;
    view2131362887.setOnClickListener(null);
    view2131362887 = null;
    view2131362876.setOnClickListener(null);
    view2131362876 = null;
    view2131362879.setOnClickListener(null);
    view2131362879 = null;
    view2131362873.setOnClickListener(null);
    view2131362873 = null;
    view2131362872.setOnClickListener(null);
    view2131362872 = null;
    view2131362882.setOnClickListener(null);
    view2131362882 = null;
    view2131362889.setOnClickListener(null);
    view2131362889 = null;
    view2131362880.setOnClickListener(null);
    view2131362880 = null;
    view2131362885.setOnClickListener(null);
    view2131362885 = null;
    view2131362884.setOnClickListener(null);
    view2131362884 = null;
    view2131362429.setOnClickListener(null);
    view2131362429 = null;
  }
}
