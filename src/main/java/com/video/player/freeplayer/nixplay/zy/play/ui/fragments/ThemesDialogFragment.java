/*
 * Lets the user browse themes one per page, redeem locked themes with coins and switch the app to
 * a chosen theme. A ViewPager2 holds one ThemeItemFragment per entry in AppConstant.Themes.THEMES.
 * On each page change, pageListener updates the theme name, the Use button and the redeem button
 * from the saved theme, the theme's coin price and the redeemed set kept by CoinUtils. Redeeming
 * deducts coins and records the theme; using a theme saves its index and restarts HomePageActivity
 * in a fresh task. The first page is the one passed to newInstance, or the saved theme when none
 * was given.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brinedor.purchase.PurchaseUtils;
import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.data.utils.SettingPrefUtils;
import com.video.player.freeplayer.nixplay.zy.play.ui.activities.BonusWheelActivity;
import com.video.player.freeplayer.nixplay.zy.play.ui.activities.HomePageActivity;
import com.video.player.freeplayer.nixplay.zy.play.ui.dialog.QuestionDialogBuilder;
import com.video.player.freeplayer.nixplay.zy.play.util.CoinUtils;
import com.video.player.freeplayer.nixplay.zy.play.util.FirebaseAnalyticsUtils;
import com.video.player.freeplayer.nixplay.zy.play.util.Utility;
import com.video.player.freeplayer.nixplay.zy.play.util.constant.AppConstant;

import java.util.Objects;

public class ThemesDialogFragment extends DialogFragment {

    @BindView(R.id.tv_total_coin)
    TextView tvTotalCoin;
    @BindView(R.id.view_pager_theme)
    ViewPager2 viewPagerTheme;
    @BindView(R.id.tv_theme_name)
    TextView tvThemeName;
    @BindView(R.id.tv_use)
    TextView tvUse;
    @BindView(R.id.btn_redeem)
    LinearLayout btnRedeem;
    @BindView(R.id.tv_redeem)
    TextView tvRedeem;
    /**
     * Created in onCreateView before the first page is set, because pageListener reads it on every
     * selection.
     */
    SettingPrefUtils settingPrefUtils;
    /**
     * -1 means no page was requested, so the saved theme is shown first.
     */
    int themeSelected = -1;
    private Unbinder mUnbinder;
    private Context mContext;

    public ThemesDialogFragment() {
    }

    public ThemesDialogFragment(int theme) {
        themeSelected = theme;
    }

    public static ThemesDialogFragment newInstance() {
        return new ThemesDialogFragment();
    }

    public static ThemesDialogFragment newInstance(int theme) {
        return new ThemesDialogFragment(theme);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach has already stored mContext, so the saved theme can pick the dialog style.
        setStyle(STYLE_NORMAL, AppConstant.Themes.THEMES_STYLE[new SettingPrefUtils(mContext).getThemes()]);
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Must run before any content is attached to the window.
        Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_themes_setting, container, false);
        this.mUnbinder = ButterKnife.bind(this, view);
        // The adapter is bound to this fragment, so its page fragments go with the dialog.
        viewPagerTheme.setAdapter(new ThemePagerAdapter(this));
        viewPagerTheme.registerOnPageChangeCallback(pageListener);
        settingPrefUtils = new SettingPrefUtils(mContext);
        tvTotalCoin.setText(String.valueOf(CoinUtils.getTotalCoin(mContext)));
        // setCurrentItem with false jumps straight to the page with no scroll animation.
        if (themeSelected == -1) {
            viewPagerTheme.setCurrentItem(settingPrefUtils.getThemes(), false);
        } else {
            viewPagerTheme.setCurrentItem(themeSelected, false);
        }
        return view;
    }

    /**
     * Kept as a field so the same instance can be unregistered in onDestroyView.
     */
    private final ViewPager2.OnPageChangeCallback pageListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            tvThemeName.setText(AppConstant.Themes.THEMES_NAME[position]);
            // Two actions go to PurchaseUtils.setActionPurchase, and it decides which one runs.
            // The first shows the Use button for every theme; the second shows it only for themes
            // that are free or already redeemed and hides it otherwise. In both, the saved theme
            // gets a disabled In use label and any other theme an enabled Use label.
            PurchaseUtils.setActionPurchase(() -> {
                if (position == settingPrefUtils.getThemes()) {
                    tvUse.setText("In use");
                    tvUse.setEnabled(false);
                    tvUse.setTextColor(getResources().getColor(R.color.color_787D85));
                } else {
                    tvUse.setText("Use");
                    tvUse.setEnabled(true);
                    tvUse.setTextColor(getResources().getColor(R.color.color_1696F3));
                }
                tvUse.setVisibility(View.VISIBLE);
                return null;
            }, () -> {

                if (isRedeemTheme(position)) {
                    if (position == settingPrefUtils.getThemes()) {
                        tvUse.setText("In use");
                        tvUse.setEnabled(false);
                        tvUse.setTextColor(getResources().getColor(R.color.color_787D85));
                    } else {
                        tvUse.setText("Use");
                        tvUse.setEnabled(true);
                        tvUse.setTextColor(getResources().getColor(R.color.color_1696F3));
                    }
                    tvUse.setVisibility(View.VISIBLE);

                } else {
                    tvUse.setVisibility(View.GONE);
                }
                return null;
            });

            // The redeem button follows only the theme's redeemed state, not the purchase state;
            // its label fills the redeem string with the price, so a theme costing 300 shows 300.
            if (isRedeemTheme(position)) {
                btnRedeem.setVisibility(View.GONE);
            } else {
                btnRedeem.setVisibility(View.VISIBLE);
                tvRedeem.setText(getString(R.string.redeem, AppConstant.Themes.THEMES_COIN[position]));
            }
            super.onPageSelected(position);
        }
    };

    /**
     * A price of 0 counts as redeemed without asking CoinUtils, so free themes never show the
     * redeem button.
     */
    private boolean isRedeemTheme(int theme) {
        if (AppConstant.Themes.THEMES_COIN[theme] == 0) return true;
        return CoinUtils.checkThemeRedeem(mContext, theme);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered before unbinding, so no page callback touches views that have been cleared.
        this.viewPagerTheme.unregisterOnPageChangeCallback(pageListener);
        this.mUnbinder.unbind();
    }

    @OnClick(R.id.iv_back)
    public void onBackClick() {
        dismiss();
    }

    @OnClick(R.id.tv_use)
    public void onUseClick() {
        // Read from the pager; this local hides the field of the same name.
        int themeSelected = viewPagerTheme.getCurrentItem();
        FirebaseAnalyticsUtils.putEventClick(mContext, "prox_setting", "Use Theme " + themeSelected);
        // Choosing the theme already in use does nothing beyond logging the event.
        if (themeSelected == settingPrefUtils.getThemes()) return;
        settingPrefUtils.setThemes(themeSelected);
        // Styles are read from the saved index when screens are created, so the new theme only
        // shows after the task is cleared and the home screen is started again.
        Intent restart = new Intent(mContext, HomePageActivity.class);
        restart.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        requireActivity().finish();
        startActivity(restart);
    }

    @OnClick(R.id.btn_redeem)
    public void onRedeemClick() {
        int theme = viewPagerTheme.getCurrentItem();
        // The total is read once here and reused when the user confirms: with 500 coins and a
        // price of 300, both the stored total and the shown total become 200.
        int coin = CoinUtils.getTotalCoin(mContext);
        if (coin >= AppConstant.Themes.THEMES_COIN[theme]) {
            new QuestionDialogBuilder(mContext, new QuestionDialogBuilder.OkButtonClickListener() {
                @Override
                public void onOkClick() {
                    // The buttons are switched by hand to the redeemed state, since pageListener
                    // only runs when the page changes.
                    Toast.makeText(mContext, "Redeem success!", Toast.LENGTH_SHORT).show();
                    btnRedeem.setVisibility(View.GONE);
                    tvUse.setVisibility(View.VISIBLE);
                    tvUse.setText("Use");
                    tvUse.setEnabled(true);
                    tvUse.setTextColor(getResources().getColor(R.color.color_1696F3));
                    CoinUtils.setTotalCoin(mContext, coin - AppConstant.Themes.THEMES_COIN[theme]);
                    CoinUtils.addThemeRedeem(mContext, theme);
                    tvTotalCoin.setText(String.valueOf(coin - AppConstant.Themes.THEMES_COIN[theme]));
                    FirebaseAnalyticsUtils.putEventClick(mContext, "prox_setting", "Redeem Theme " + theme);
                }

                @Override
                public void onCancelClick() {

                }
            }).setTitle(R.string.redeem_question, Utility.getColorAttr(mContext, R.attr.color_theme))
                    .setQuestion(getString(R.string.redeem_question_message, AppConstant.Themes.THEMES_COIN[theme]))
                    .build().show();
        } else {
            // Below the price, nothing is changed and no confirmation is shown.
            Toast.makeText(mContext, "Not enough coins", Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.layout_coin)
    public void openBonusWheelScreen() {
        Intent intent = new Intent(getContext(), BonusWheelActivity.class);
        // SINGLE_TOP keeps a second wheel screen from being stacked when one is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Builds pages on demand through FragmentStateAdapter; the page count is the number of theme
     * images, so every position is a valid index into THEMES.
     */
    static class ThemePagerAdapter extends FragmentStateAdapter {
        public ThemePagerAdapter(@NonNull Fragment fragment) {
            super(fragment);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // The position is used as the theme index as it is.
            return ThemeItemFragment.newInstance(position);
        }

        @Override
        public int getItemCount() {
            return AppConstant.Themes.THEMES.length;
        }
    }
}
