/*
 * Presents a plan-picker dialog where the user toggles between a monthly and a yearly option, and
 * the purchase button sends the matching product id to ProxPurchase. The choice lives in the type
 * field: the two option handlers set it, and updateStatusButton reads it to move the tick and the
 * highlighted background. ButterKnife binds the views in onCreateView and releases them in
 * onDestroyView, so updateStatusButton works only between those two calls. The dialog theme comes
 * from the saved theme setting, which onCreate reads using the context kept in onAttach.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brinedor.proxpurchase.billing.ProxPurchase;
import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.data.utils.SettingPrefUtils;
import com.video.player.freeplayer.nixplay.zy.play.util.constant.AppConstant;

import java.util.Objects;

public class InAppPurchaseDialogFragment extends DialogFragment {

    private Unbinder mUnbinder;
    private Context mContext;
    /**
     * Starts at 2, so the yearly option is highlighted when the dialog first opens. Both
     * updateStatusButton and purchaseOnClick treat any value other than 1 as yearly.
     */
    private int type = 2; // 1: monthly 2: yearly


    @BindView(R.id.bt_monthly)
    ConstraintLayout btMonthly;
    @BindView(R.id.bt_yearly)
    ConstraintLayout btYearly;

    @BindView(R.id.iv_tick_monthly)
    ImageView tickMonthly;
    @BindView(R.id.iv_tick_yearly)
    ImageView tickYearly;

    @BindView(R.id.tv_monthly_des)
    TextView tvMonthlyDes;
    @BindView(R.id.tv_monthly_title)
    TextView tvMonthlyTitle;
    @BindView(R.id.tv_monthly_price)
    TextView tvMonthlyPrice;


    @BindView(R.id.tv_yearly_des)
    TextView tvYearlyDes;
    @BindView(R.id.tv_yearly_title)
    TextView tvYearlyTitle;
    @BindView(R.id.tv_yearly_price)
    TextView tvYearlyPrice;

    public InAppPurchaseDialogFragment() {

    }


    public static InAppPurchaseDialogFragment newInstance() {
        return new InAppPurchaseDialogFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for the theme lookup in onCreate, which runs after onAttach, and for the failure
        // toast.
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getThemes() indexes THEMES_STYLE directly, so a stored value outside the array's bounds
        // throws here.
        setStyle(DialogFragment.STYLE_NORMAL, AppConstant.Themes.THEMES_STYLE[new SettingPrefUtils(mContext).getThemes()]);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_in_app_purchase, container, false);
        // Binding must come before updateStatusButton, which dereferences the tick and option
        // views. The returned Unbinder is released in onDestroyView.
        mUnbinder = ButterKnife.bind(this, view);
        this.updateStatusButton();

        return view;
    }


    @OnClick(R.id.bt_close)
    public void closeOnClick() {
        dismiss();
    }

    @OnClick(R.id.bt_monthly)
    public void monthlyOnClick() {
        this.type = 1;
        this.updateStatusButton();
    }

    @OnClick(R.id.bt_yearly)
    public void yearlyOnClick() {
        this.type = 2;
        this.updateStatusButton();
    }

    @OnClick(R.id.btn_purchase)
    public void purchaseOnClick() {
        // The product id comes from string resources according to type; for example, type 1 sends
        // R.string.IAP_monthly and anything else sends R.string.IAP_yearly. When purchase returns
        // false, a short toast is shown and the dialog stays open.
        String skuId;
        if (this.type == 1) {
            skuId = getString(R.string.IAP_monthly);

        } else {
            skuId = getString(R.string.IAP_yearly);
        }
        if (!ProxPurchase.getInstance().purchase(skuId)) {
            Toast.makeText(mContext, R.string.purchase_not_done, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields, so a handler that touches the views after this point would
        // hit null. A second unbind throws IllegalStateException.
        mUnbinder.unbind();
    }


    /**
     * Keeps exactly one tick visible and one option on the selected background. For example, type
     * 1 shows tickMonthly and gives btMonthly bg_iap_selected, while tickYearly is gone and
     * btYearly gets bg_iap_unselect.
     */
    private void updateStatusButton() {
        if (this.type == 1) {
            //--- Set UI Monthly ---
            this.tickMonthly.setVisibility(View.VISIBLE);
            this.tickYearly.setVisibility(View.GONE);


            this.btMonthly.setBackgroundResource(R.drawable.bg_iap_selected);
            this.btYearly.setBackgroundResource(R.drawable.bg_iap_unselect);
        } else {
            //--- Set UI Yearly ---
            this.tickMonthly.setVisibility(View.GONE);
            this.tickYearly.setVisibility(View.VISIBLE);

            this.btYearly.setBackgroundResource(R.drawable.bg_iap_selected);
            this.btMonthly.setBackgroundResource(R.drawable.bg_iap_unselect);
        }

    }
}
