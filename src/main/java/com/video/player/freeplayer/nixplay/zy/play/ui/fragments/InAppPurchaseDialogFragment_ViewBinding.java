/*
 * Connects InAppPurchaseDialogFragment to its inflated layout. The constructor looks up each view
 * by id, stores it in the fragment's fields, and wires the four clickable views to the fragment's
 * handlers. References to those clickable views are kept here so unbind can detach their
 * listeners. unbind also nulls every fragment field the constructor set, and it must be called
 * only once, because a second call throws.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.video.player.freeplayer.nixplay.zy.play.R;

public class InAppPurchaseDialogFragment_ViewBinding implements Unbinder {
  private InAppPurchaseDialogFragment target;

  /**
   * Held only so unbind can remove the click listeners, each of which captures target.
   */
  private View btMonthlyView;
  private View btYearlyView;
  private View btCloseView;
  private View btPurchaseView;

  @UiThread
  public InAppPurchaseDialogFragment_ViewBinding(final InAppPurchaseDialogFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description string when the id is absent. The found view is
    // then cast into the field and kept as the click source.
    view = Utils.findRequiredView(source, R.id.bt_monthly, "field 'btMonthly' and method 'monthlyOnClick'");
    target.btMonthly = Utils.castView(view, R.id.bt_monthly, "field 'btMonthly'", ConstraintLayout.class);
    btMonthlyView = view;
    // DebouncingOnClickListener suppresses further clicks until the current one has been handled,
    // so a quick double tap runs monthlyOnClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.monthlyOnClick();
      }
    });


    view = Utils.findRequiredView(source, R.id.bt_yearly, "field 'btYearly' and method 'yearlyOnClick'");
    target.btYearly = Utils.castView(view, R.id.bt_yearly, "field 'btYearly'", ConstraintLayout.class);
    btYearlyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.yearlyOnClick();
      }
    });

    // Views used only as fields go through findRequiredViewAsType, which checks presence and type
    // in one call.
    target.tickMonthly = Utils.findRequiredViewAsType(source, R.id.iv_tick_monthly, "field 'tickMonthly'", ImageView.class);
    target.tickYearly = Utils.findRequiredViewAsType(source, R.id.iv_tick_yearly, "field 'tickYearly'", ImageView.class);

    target.tvMonthlyDes = Utils.findRequiredViewAsType(source, R.id.tv_monthly_des, "field 'tvMonthlyDes'", TextView.class);
    target.tvMonthlyTitle = Utils.findRequiredViewAsType(source, R.id.tv_monthly_title, "field 'tvMonthlyTitle'", TextView.class);
    target.tvMonthlyPrice = Utils.findRequiredViewAsType(source, R.id.tv_monthly_price, "field 'tvMonthlyPrice'", TextView.class);

    target.tvYearlyDes = Utils.findRequiredViewAsType(source, R.id.tv_yearly_des, "field 'tvYearlyDes'", TextView.class);
    target.tvYearlyTitle = Utils.findRequiredViewAsType(source, R.id.tv_yearly_title, "field 'tvYearlyTitle'", TextView.class);
    target.tvYearlyPrice = Utils.findRequiredViewAsType(source, R.id.tv_yearly_price, "field 'tvYearlyPrice'", TextView.class);


    // The close and purchase buttons are never stored on the fragment; they are looked up only to
    // attach their handlers.
    btCloseView = Utils.findRequiredView(source, R.id.bt_close, "method 'closeOnClick'");
    btCloseView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeOnClick();
      }
    });


    btPurchaseView = Utils.findRequiredView(source, R.id.btn_purchase, "method 'purchaseOnClick'");
    btPurchaseView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.purchaseOnClick();
      }
    });

  }

  @Override
  @CallSuper
  public void unbind() {
    InAppPurchaseDialogFragment target = this.target;
    // target doubles as the bound flag. It is nulled first so that a repeated unbind fails fast
    // instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btMonthly = null;
    target.btYearly = null;

    target.tickMonthly = null;
    target.tickYearly = null;

    target.tvMonthlyDes = null;
    target.tvMonthlyTitle = null;
    target.tvMonthlyPrice = null;

    target.tvYearlyDes = null;
    target.tvYearlyTitle = null;
    target.tvYearlyPrice = null;


    // Removing each listener drops the reference the anonymous listener holds to the fragment.
    btMonthlyView.setOnClickListener(null);
    btMonthlyView = null;

    btYearlyView.setOnClickListener(null);
    btYearlyView = null;

    btCloseView.setOnClickListener(null);
    btCloseView = null;

    btPurchaseView.setOnClickListener(null);
    btPurchaseView = null;

  }
}
