/*
 * Shows the coin shop as a dialog: a two-column grid of redeemable items from CoinUtils, the
 * current coin total, and ways into the premium purchase dialog and the theme settings dialog.
 * CoinShopAdapter calls back into this fragment through CoinShopAdapter.Callback to refresh the
 * total, announce a premium redeem or open a theme. Dismissal is passed on to the optional
 * Callback given by the creator. The dialog style comes from the saved theme index when the
 * fragment is created, so it matches the chosen theme.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.data.utils.SettingPrefUtils;
import com.video.player.freeplayer.nixplay.zy.play.ui.adapters.CoinShopAdapter;
import com.video.player.freeplayer.nixplay.zy.play.util.CoinUtils;
import com.video.player.freeplayer.nixplay.zy.play.util.Utility;
import com.video.player.freeplayer.nixplay.zy.play.util.constant.AppConstant;

import java.util.Objects;

public class ShopDialogFragment extends DialogFragment implements CoinShopAdapter.Callback {

    @BindView(R.id.tv_total_coin)
    TextView tvTotalCoin;
    @BindView(R.id.rv_shop)
    RecyclerView rvShop;
    private Unbinder mUnbinder;
    /**
     * Told when the shop closes; it stays null when the no-argument constructor was used, and
     * onDismiss checks for that.
     */
    private Callback mCallback;
    private Context mContext;

    public ShopDialogFragment() {
    }

    public ShopDialogFragment(Callback callback) {
        this.mCallback = callback;
    }

    public static ShopDialogFragment newInstance(Callback callback) {
        return new ShopDialogFragment(callback);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mCallback != null) mCallback.onDismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is already set here because onAttach runs before onCreate; the saved theme
        // index selects the dialog style from THEMES_STYLE.
        setStyle(STYLE_NORMAL, AppConstant.Themes.THEMES_STYLE[new SettingPrefUtils(mContext).getThemes()]);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title bar has to be turned off before any content is set on the window, which is why
        // this happens here rather than in onCreateView.
        Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_shop_coin, container, false);
        this.mUnbinder = ButterKnife.bind(this, view);

        // The adapter gets this fragment as its callback, so its updateCoin,
        // showDialogRedeemSuccess and openThemeSetting calls land in the methods below.
        CoinShopAdapter coinShopAdapter = new CoinShopAdapter(mContext, CoinUtils.getAllThemeNeedRedeemInShop(), this);
        rvShop.setAdapter(coinShopAdapter);
        rvShop.setLayoutManager(new GridLayoutManager(mContext, 2));

        // Fills the coin total once the views are bound; later refreshes come from the adapter
        // calling updateCoin.
        updateCoin();
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views, so tvTotalCoin and rvShop must not be touched after this.
        this.mUnbinder.unbind();
    }

    @OnClick(R.id.iv_back)
    public void onBackClick() {
        dismiss();
    }

    @OnClick(R.id.layout_premium)
    public void onPremiumClick() {
        // Shown through the child fragment manager, so the purchase dialog belongs to this shop
        // dialog.
        InAppPurchaseDialogFragment.newInstance().show(getChildFragmentManager().beginTransaction(), "iap_dialog");
    }

    @Override
    public void updateCoin() {
        tvTotalCoin.setText(String.valueOf(CoinUtils.getTotalCoin(mContext)));
    }

    @Override
    public void showDialogRedeemSuccess() {
        // Builds a plain Dialog whose window has no title and a transparent background, so only
        // the layout's own shape shows; the text line carries the premium end time from CoinUtils
        // as a formatted date.
        final Dialog dialog = new Dialog(this.mContext, R.style.Theme_MediaPlayer);
        Window window = dialog.getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setContentView(R.layout.dialog_redeem_premium_success);
        TextView tvDateRedeem = dialog.findViewById(R.id.tv_date_redeem);
        tvDateRedeem.setText(mContext.getString(R.string.congratulations_vip, Utility.convertLongToTime(CoinUtils.getTimePremium(mContext), "MMM dd, yyyy")));
        dialog.findViewById(R.id.btn_got_it).setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    @Override
    public void openThemeSetting(int themeSelected) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Opens the theme dialog on the given page; ThemesDialogFragment treats -1 as no requested
        // page and falls back to the saved theme.
        ThemesDialogFragment.newInstance(themeSelected).show(ft, "themes_dialog");
    }

    /**
     * Implemented by whoever opens the shop, to learn when it has been closed.
     */
    public interface Callback {
        void onDismiss();
    }
}
