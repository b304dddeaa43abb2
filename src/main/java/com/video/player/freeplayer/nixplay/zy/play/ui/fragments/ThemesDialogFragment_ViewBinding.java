/*
 * Binds a themes dialog fragment's views to its fields and routes clicks on four views to its
 * handler methods through ButterKnife. The constructor looks up each view by id in the given root,
 * casting where the target has a typed field, and attaches a debouncing click listener. Clicked
 * views are kept in this object so unbind can detach their listeners later. unbind clears the
 * target's fields and listeners and works only once: it must follow construction, and a second
 * call throws.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.video.player.freeplayer.nixplay.zy.play.R;

public class  ThemesDialogFragment_ViewBinding implements Unbinder {
  private ThemesDialogFragment target;

  /**
   * Kept only so unbind can detach the listener; iv_back and layout_coin have no field on the
   * target, so ivBackView and layoutCoinView are the only references to those views.
   */
  private View tvUseView;

  private View btnRedeemView;

  private View ivBackView;

  private View layoutCoinView;

  public ThemesDialogFragment_ViewBinding(final ThemesDialogFragment target, View source) {
    this.target = target;

    View view;
    target.viewPagerTheme = Utils.findRequiredViewAsType(source, R.id.view_pager_theme, "field 'viewPagerTheme'", 
        ViewPager2.class);
    target.tvTotalCoin = Utils.findRequiredViewAsType(source, R.id.tv_total_coin, "field 'tvTotalCoin'", 
        TextView.class);
    // The description names both the field and the method, so the error raised for a missing id
    // says what depends on it.
    view = Utils.findRequiredView(source, R.id.tv_use, "field 'tvUse' and method 'onUseClick'");
    target.tvUse = Utils.castView(view, R.id.tv_use, "field 'tvUse'", TextView.class);
    tvUseView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap calls onUseClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUseClick();
      }
    });
    target.tvThemeName = Utils.findRequiredViewAsType(source, R.id.tv_theme_name, "field 'tvThemeName'", 
        TextView.class);
    target.tvRedeem = Utils.findRequiredViewAsType(source, R.id.tv_redeem, "field 'tvRedeem'", 
        TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_redeem, "field 'btnRedeem' and method 'onRedeemClick'");
    target.btnRedeem = Utils.castView(view, R.id.btn_redeem, "field 'btnRedeem'", LinearLayout.class);
    btnRedeemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRedeemClick();
      }
    });
    // Only the click is bound here; the fragment holds no field for the back view.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_coin, "method 'openBonusWheelScreen'");
    layoutCoinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openBonusWheelScreen();
      }
    });
  }

  @Override
  public void unbind() {
    ThemesDialogFragment target = this.target;
    // A null target marks the bindings as already cleared, which makes unbind one-shot instead of
    // failing later on the nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to views from the destroyed layout.
    target.viewPagerTheme = null;
    target.tvTotalCoin = null;
    target.tvUse = null;
    target.tvThemeName = null;
    target.tvRedeem = null;
    target.btnRedeem = null;

    // Removing listeners breaks the view-to-target link held by the anonymous classes above.
    tvUseView.setOnClickListener(null);
    tvUseView = null;
    btnRedeemView.setOnClickListener(null);
    btnRedeemView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    layoutCoinView.setOnClickListener(null);
    layoutCoinView = null;
  }
}
