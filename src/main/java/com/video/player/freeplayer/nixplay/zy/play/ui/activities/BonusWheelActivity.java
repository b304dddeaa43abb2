/*
 * Runs a daily bonus screen where the user spins a prize wheel, checks in once a day over a
 * seven-day streak, and watches rewarded ads for extra coins, all added to a persisted coin total.
 * onCreate reads the check-in streak and the day's remaining spins from SharedPreferences, marks
 * the streak views, and may show the check-in dialog that grants its bonus. A spin draws a random
 * entry from COIN, animates the wheel to that value's angle, and on animation end opens a reward
 * dialog. Closing that dialog adds the coins, on alternate coin wins after an interstitial ad.
 * Every coin change goes through addCoin, which writes the CoinUtils total and refreshes the
 * on-screen count.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.google.ads.pro.callback.LoadAdsCallback;
import com.google.ads.pro.callback.ShowAdsCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.brinedor.ads.AdsUtils;
import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.data.utils.SettingPrefUtils;
import com.video.player.freeplayer.nixplay.zy.play.ui.fragments.ShopDialogFragment;
import com.video.player.freeplayer.nixplay.zy.play.util.CoinUtils;
import com.video.player.freeplayer.nixplay.zy.play.util.FirebaseAnalyticsUtils;
import com.video.player.freeplayer.nixplay.zy.play.util.SharedPreferencesUtils;
import com.video.player.freeplayer.nixplay.zy.play.util.constant.AppConstant;

import java.util.Calendar;
import java.util.Objects;
import java.util.Random;

public class BonusWheelActivity extends AppCompatActivity {
    /**
     * SharedPreferences key for the timestamp of the last check-in. getDayCheckIn reduces it to a
     * calendar day to decide whether the streak continues.
     */
    private static final String LAST_DAY_CHECK_IN = "LAST_DAY_CHECK_IN";
    /**
     * Key for today's local midnight in milliseconds, stored by getNumberChance so it can tell
     * when a new day has begun.
     */
    private static final String CURRENT_DAY_LONG_TIME = "CURRENT_DAY_LONG_TIME";
    private static final String NUMBER_CHANCE = "NUMBER_CHANCE";
    /**
     * Spins granted per day. getNumberChance resets the stored count to this value on the first
     * visit of a new day.
     */
    private static final int NUMBER_CHANCE_PER_DAY = 20;
    private static final String NUMBER_DAY_CHECK_IN = "NUMBER_DAY_CHECK_IN";
    /**
     * These three arrays hold the seven streak slots of the main layout, indexed as day number
     * minus one and filled by findViewById().
     */
    private final ImageView[] tick = new ImageView[7];
    private final TextView[] tvDay = new TextView[7];
    private final TextView[] day = new TextView[7];
    /**
     * Wheel outcomes drawn uniformly by index, so repeated values are more likely. With 13
     * entries, 20, 10, 30, 50 and 100 each come up 2 times in 13, 500, 200 and 0 each 1 time in
     * 13. 0 stands for the gift segment.
     */
    private final int[] COIN = new int[]{20, 30, 50, 20, 100, 500, 10, 200, 0, 10, 100, 30, 50};
    private ImageView ivWheel;
    private View btnGo;
    private TextView tvChances;
    private TextView tvTotalCoin;
    /**
     * Toggled by getReward so the interstitial is offered on alternate coin wins, starting with
     * the first one.
     */
    private boolean isShowInterstitial = true;
    Dialog progressDialog;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout uses it. The stored
        // setting is an index into THEMES_STYLE.
        setTheme(AppConstant.Themes.THEMES_STYLE[new SettingPrefUtils(this).getThemes()]);

        Window window = getWindow();
        window.getDecorView().setBackgroundColor(Color.BLACK);
        window.setStatusBarColor(getResources().getColor(R.color.ui_controls_background));
        window.setNavigationBarColor(getResources().getColor(R.color.ui_controls_background));

        setContentView(R.layout.activity_bonus_wheel);
        findViewById();
        btnGo.setOnClickListener(v -> onGoClick());
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        // getDayCheckIn returns -1 when today is already checked in, so dayCheckIn becomes 0 here.
        // That makes initDailyCheckIn fall back to the stored count, and the dialog call below
        // returns without granting anything.
        int dayCheckIn = getDayCheckIn();
        dayCheckIn++;
        initDailyCheckIn(dayCheckIn);
        // getNumberChance also resets the spins on a new day. onGoClick reads the stored count
        // directly, so the daily reset happens only when this activity is created.
        initNumberChance(getNumberChance());
        // Adding 0 only loads the stored total into tvTotalCoin.
        addCoin(0);
        showDialogDailyCheckIn(dayCheckIn);

        findViewById(R.id.btn_watch_video).setOnClickListener(v -> {
            // The 100 coins are added here as soon as the reward callback fires. The RewardItem
            // passed in is not used.
            showRewardAds(rewardItem -> {
                hideLoading();
                addCoin(100);
                showDialogEarnCoins(100);
                FirebaseAnalyticsUtils.putEventClick(this, "prox_coin", "watch_video_click");
            });
        });

        findViewById(R.id.btn_invite_friends).setOnClickListener(v -> {
            Toast.makeText(this, R.string.coming_soon, Toast.LENGTH_SHORT).show();
            FirebaseAnalyticsUtils.putEventClick(this, "prox_coin", "invite_friends_click");
        });

        findViewById(R.id.iv_shop).setOnClickListener(v -> {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The shop can change the stored total, so its callback calls addCoin(0) to redisplay
            // it.
            ShopDialogFragment.newInstance(() -> addCoin(0)).show(ft, "coin_shop_dialog");
            FirebaseAnalyticsUtils.putEventClick(this, "prox_coin", "shop_click");
        });

        ImageView bgWheelLight = findViewById(R.id.bg_wheel_light);
        ImageView goGif = findViewById(R.id.go_gif);
        Glide.with(BonusWheelActivity.this).load(R.drawable.bg_bonus_wheel_light).into(bgWheelLight);
        Glide.with(BonusWheelActivity.this).load(R.drawable.bg_bonus_wheel_go).into(goGif);
        // Premium users get no interstitial preload. showDialogGetCoinsSuccessful also checks
        // isPremium before showing one.
        if (!CoinUtils.isPremium()) {
            loadAds();
        }
    }

    /**
     * Preloads the interstitial that showDialogGetCoinsSuccessful shows later under the same id. A
     * failed load is only logged.
     */
    private void loadAds() {
        AdsUtils.loadInterstitialAds(this, "id_inter_vip_coin", new LoadAdsCallback() {
            @Override
            public void onLoadFailed(String message) {
                super.onLoadFailed(message);
                Log.d("ads_debug", "id_inter_vip_coin onLoadFailed: " + message);
            }

            @Override
            public void onLoadSuccess() {
                super.onLoadSuccess();
                Log.d("ads_debug", "id_inter_vip_coin onLoadSuccess: ");
            }
        });
    }

    /**
     * Creates one loading dialog lazily and reuses it on later calls. It cannot be cancelled, so
     * it stays up until hideLoading runs from an ad callback.
     */
    private void showLoading() {
        if (progressDialog == null) {
            progressDialog = new Dialog(this);
            // requestFeature must come before setContentView, or Android throws.
            Objects.requireNonNull(progressDialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setContentView(R.layout.dialog_loading_request_video);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    private void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows the loading dialog, loads a rewarded ad, then shows it as soon as it loads. Each load
     * or show outcome hides the loading dialog. The caller's listener runs only from onGetReward,
     * and always receives RewardItem.DEFAULT_REWARD, whatever amount and type the ad reported.
     */
    private void showRewardAds(OnUserEarnedRewardListener callback) {
        showLoading();
        AdsUtils.loadRewardAds(this, "id_reward_vip_coin", new LoadAdsCallback() {
            @Override
            public void onLoadFailed(String message) {
                super.onLoadFailed(message);
                Log.d("ads_debug", "id_reward_vip_coin onLoadFailed: " + message);
                // A failed load tells the user and grants nothing. The callback passed in is never
                // invoked on this path.
                Toast.makeText(BonusWheelActivity.this, "The rewarded ad was not ready yet", Toast.LENGTH_SHORT).show();
                hideLoading();
            }

            @Override
            public void onLoadSuccess() {
                super.onLoadSuccess();
                Log.d("ads_debug", "id_reward_vip_coin onLoadSuccess: ");
                AdsUtils.showRewardAds(BonusWheelActivity.this, "id_reward_vip_coin", new ShowAdsCallback() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Log.d("ads_debug", "id_reward_vip_coin onAdClosed: ");
                        hideLoading();
                    }

                    @Override
                    public void onShowFailed(String message) {
                        super.onShowFailed(message);
                        Log.d("ads_debug", "id_reward_vip_coin onShowFailed: " + message);
                        Toast.makeText(BonusWheelActivity.this, R.string.an_error_occurred, Toast.LENGTH_SHORT).show();
                        hideLoading();
                    }

                    @Override
                    public void onShowSuccess() {
                        super.onShowSuccess();
                        Log.d("ads_debug", "id_reward_vip_coin onShowSuccess: ");
                        hideLoading();
                    }

                    @Override
                    public void onGetReward(int amount, String type) {
                        super.onGetReward(amount, type);
                        callback.onUserEarnedReward(RewardItem.DEFAULT_REWARD);
                    }
                });
            }
        });
    }

    /**
     * Binds the wheel controls and the seven-slot streak arrays. It must run after setContentView
     * and before any method that touches these fields.
     */
    private void findViewById() {
        ivWheel = findViewById(R.id.wheel);
        tvChances = findViewById(R.id.tv_number_chances);
        tvTotalCoin = findViewById(R.id.tv_total_coin);
        btnGo = findViewById(R.id.btn_go);

        tick[0] = findViewById(R.id.tick1);
        tick[1] = findViewById(R.id.tick2);
        tick[2] = findViewById(R.id.tick3);
        tick[3] = findViewById(R.id.tick4);
        tick[4] = findViewById(R.id.tick5);
        tick[5] = findViewById(R.id.tick6);
        tick[6] = findViewById(R.id.tick7);

        tvDay[0] = findViewById(R.id.tvDay1);
        tvDay[1] = findViewById(R.id.tvDay2);
        tvDay[2] = findViewById(R.id.tvDay3);
        tvDay[3] = findViewById(R.id.tvDay4);
        tvDay[4] = findViewById(R.id.tvDay5);
        tvDay[5] = findViewById(R.id.tvDay6);
        tvDay[6] = findViewById(R.id.tvDay7);

        day[0] = findViewById(R.id.day1);
        day[1] = findViewById(R.id.day2);
        day[2] = findViewById(R.id.day3);
        day[3] = findViewById(R.id.day4);
        day[4] = findViewById(R.id.day5);
        day[5] = findViewById(R.id.day6);
        day[6] = findViewById(R.id.day7);
    }

    /**
     * Marks the first checkInDay slots as checked. A value of 0 means today was already checked
     * in, so the stored count is used instead. The loop assumes a count from 0 to 7, matching the
     * array length.
     */
    private void initDailyCheckIn(int checkInDay) {
        if (checkInDay == 0) {
            checkInDay = SharedPreferencesUtils.getInt(this, NUMBER_DAY_CHECK_IN, 0);
        }
        for (int i = 0; i < checkInDay; i++) {
            day[i].setBackgroundResource(R.drawable.bg_bonus_wheel_day_checked);
            day[i].setTextColor(getResources().getColor(R.color.black));
            tick[i].setVisibility(View.VISIBLE);
            tvDay[i].setVisibility(View.GONE);
        }
    }

    /**
     * Only shows the count against the daily maximum, for example "5/20". The stored value is not
     * changed here.
     */
    private void initNumberChance(int numberChance) {
        tvChances.setText(getString(R.string.chances_value, numberChance + "/" + NUMBER_CHANCE_PER_DAY));
    }

    /**
     * Adds the delta to the persisted total, saves the sum, and shows it. For example, a stored
     * 350 plus 100 saves and displays 450.
     */
    private void addCoin(int coin) {
        coin += CoinUtils.getTotalCoin(this);
        CoinUtils.setTotalCoin(this, coin);
        tvTotalCoin.setText(String.valueOf(coin));
    }

    /**
     * Normalizes the current time to local midnight and compares it with the stored midnight. A
     * match returns the remaining spins. Otherwise the spins are reset to 20 and today's midnight
     * is stored.
     */
    private int getNumberChance() {
        long longDay = SharedPreferencesUtils.getLong(this, CURRENT_DAY_LONG_TIME, 0);
        Calendar calendar = Calendar.getInstance();
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long currentDayLong = calendar.getTimeInMillis();
        if (currentDayLong == longDay) {
            return SharedPreferencesUtils.getInt(this, NUMBER_CHANCE, 0);
        } else {
            SharedPreferencesUtils.putInt(this, NUMBER_CHANCE, NUMBER_CHANCE_PER_DAY);
            SharedPreferencesUtils.putLong(this, CURRENT_DAY_LONG_TIME, currentDayLong);
            return NUMBER_CHANCE_PER_DAY;
        }
    }

    public void onGoClick() {
        FirebaseAnalyticsUtils.putEventClick(this, "prox_coin", "spin_click");
        // Disabling the button stops a second spin from starting during the seven-second
        // animation. onAnimationEnd or the no-chance path enables it again.
        btnGo.setEnabled(false);
        int numberChance = SharedPreferencesUtils.getInt(this, NUMBER_CHANCE, 0);
        if (numberChance == 0) {
            Toast.makeText(this, "Please come back tomorrow for new chances", Toast.LENGTH_SHORT).show();
            btnGo.setEnabled(true);
            return;
        } else {
            // The chance is used up before the animation starts, so leaving mid-spin still costs
            // it.
            SharedPreferencesUtils.putInt(this, NUMBER_CHANCE, numberChance - 1);
        }
        Random ran = new Random();
        int numberRandom = ran.nextInt(COIN.length);
        int coin = COIN[numberRandom];
        // 2880 degrees is eight full turns, so the wheel's final resting angle is the value from
        // getDegree. For example, 500 maps to 270, giving 3150 in total.
        int degree = getDegree(coin);
        degree += 2880;

        // The rotation pivots on the image centre. setFillAfter below keeps the wheel at its end
        // angle instead of snapping back to 0.
        RotateAnimation anim = new RotateAnimation(0, degree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        anim.setDuration(7000);
        anim.setFillAfter(true);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The reward is given only after the wheel stops. The label uses the captured
                // count minus one, which matches what was saved before the spin.
                getReward(COIN[numberRandom]);
                initNumberChance(numberChance - 1);
                btnGo.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        ivWheel.startAnimation(anim);
    }

    /**
     * A 0 outcome opens the gift dialog and leaves isShowInterstitial unchanged. A coin outcome
     * shows the success dialog with ads requested on alternate calls: the first win asks for an
     * ad, the second does not, and so on.
     */
    private void getReward(int coin) {
        Log.d("wheel_debug", "coin = " + coin);
        if (coin == 0) { // i.e: Open gift
            showDialogOpenGift();
        } else {
            if (isShowInterstitial) {
                showDialogGetCoinsSuccessful(coin, true);
                isShowInterstitial = false;
            } else {
                showDialogGetCoinsSuccessful(coin, false);
                isShowInterstitial = true;
            }
        }
    }

    /**
     * The gift needs a rewarded ad. Choosing the close text dismisses the dialog with no reward.
     */
    private void showDialogOpenGift() {
        Dialog dialog = new Dialog(this, R.style.Theme_MediaPlayer);
        Window window = dialog.getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setContentView(R.layout.dialog_reward_gift_open);
        dialog.setCancelable(false);
        dialog.findViewById(R.id.btn_open_gift).setOnClickListener(v -> {
            dialog.dismiss();
            showRewardAds(rewardItem -> {
                hideLoading();
                // nextInt(6) gives 0 to 5, so the gift is worth 500 to 1000 in steps of 100; a
                // draw of 3 gives 800. The dialog is shown without an interstitial, and the coins
                // are added only when it is closed.
                showDialogGetCoinsSuccessful(500 + 100 * new Random().nextInt(6), false);
            });
            FirebaseAnalyticsUtils.putEventClick(this, "prox_coin", "click_open_gift");
        });
        dialog.findViewById(R.id.tv_close).setOnClickListener(v -> {
            dialog.dismiss();
            FirebaseAnalyticsUtils.putEventClick(this, "prox_coin", "click_reject_open_gift");
        });
        dialog.show();
    }

    /**
     * Only displays the amount; the caller adds the coins itself, as the watch-video handler does
     * before calling this.
     */
    private void showDialogEarnCoins(int coin) {
        Dialog dialog = new Dialog(this, R.style.Theme_MediaPlayer);
        Window window = dialog.getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setContentView(R.layout.dialog_reward_coin_2);
        ((TextView) dialog.findViewById(R.id.tv_coin)).setText(getString(R.string.congratulations_coin, String.valueOf(coin)));
        dialog.findViewById(R.id.btn_got_it).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * The coins are credited only when tv_close is pressed. The dialog cannot be cancelled, so
     * that button is the only way out.
     */
    private void showDialogGetCoinsSuccessful(int coin, boolean isShowAds) {
        Dialog dialog = new Dialog(this, R.style.Theme_MediaPlayer);
        Window window = dialog.getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setContentView(R.layout.dialog_reward_coin);
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.tv_coin)).setText("+ " + coin);
        dialog.findViewById(R.id.tv_close).setOnClickListener(v -> {
            // With ads requested and no premium, the dialog is dismissed and the coins added once
            // the interstitial closes or fails to show. Otherwise both happen at once.
            if (isShowAds && !CoinUtils.isPremium()) {
                AdsUtils.showInterstitialAds(BonusWheelActivity.this, "id_inter_vip_coin", new ShowAdsCallback() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Log.d("ads_debug", "id_inter_vip_coin onAdClosed: ");
                        nextScreen();
                    }

                    @Override
                    public void onShowFailed(String message) {
                        super.onShowFailed(message);
                        Log.d("ads_debug", "id_inter_vip_coin onShowFailed: " + message);
                        nextScreen();
                    }

                    private void nextScreen() {
                        dialog.dismiss();
                        addCoin(coin);
                    }
                });
            } else {
                dialog.dismiss();
                addCoin(coin);
            }
        });
        dialog.show();
    }

    /**
     * The analytics event is logged even for out-of-range days. Day 0, meaning today is already
     * checked in, returns early, so no dialog, no coins and no writes happen.
     */
    private void showDialogDailyCheckIn(int numberDay) {
        FirebaseAnalyticsUtils.putEventClick(this, "prox_coin", "check_in_day_" + numberDay);
        if (numberDay < 1 || numberDay > 7) {
            return;
        }
        Dialog dialog = new Dialog(this, R.style.Theme_MediaPlayer);
        Window window = dialog.getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setContentView(R.layout.dialog_daily_check_in);

        LinearLayout[] layout = new LinearLayout[7];
        TextView[] tv = new TextView[7];

        layout[0] = dialog.findViewById(R.id.view_day_1);
        layout[1] = dialog.findViewById(R.id.view_day_2);
        layout[2] = dialog.findViewById(R.id.view_day_3);
        layout[3] = dialog.findViewById(R.id.view_day_4);
        layout[4] = dialog.findViewById(R.id.view_day_5);
        layout[5] = dialog.findViewById(R.id.view_day_6);
        layout[6] = dialog.findViewById(R.id.view_day_7);

        tv[0] = dialog.findViewById(R.id.tv_day_1);
        tv[1] = dialog.findViewById(R.id.tv_day_2);
        tv[2] = dialog.findViewById(R.id.tv_day_3);
        tv[3] = dialog.findViewById(R.id.tv_day_4);
        tv[4] = dialog.findViewById(R.id.tv_day_5);
        tv[5] = dialog.findViewById(R.id.tv_day_6);
        tv[6] = dialog.findViewById(R.id.tv_day_7);

        // Highlights every day up to and including today's, so on day 4 the first four slots are
        // highlighted.
        for (int i = 0; i < numberDay; i++) {
            layout[i].setBackgroundResource(R.drawable.bg_bonus_wheel_daily_check_in_yes);
            tv[i].setTextColor(getResources().getColor(R.color.color_FDCA50));
        }
        dialog.findViewById(R.id.btn_got_it).setOnClickListener(v -> dialog.dismiss());
        // The seventh day of a streak grants 200 coins and the other days 100, credited before the
        // dialog is shown.
        if (numberDay == 7) {
            addCoin(200);
        } else {
            addCoin(100);
        }
        // Saving the count and the time marks today as checked in. A later onCreate on the same
        // day then gets -1 from getDayCheckIn.
        SharedPreferencesUtils.putInt(this, NUMBER_DAY_CHECK_IN, numberDay);
        SharedPreferencesUtils.putLong(this, LAST_DAY_CHECK_IN, System.currentTimeMillis());
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Returns how many consecutive days were already checked in, and onCreate adds one to it.
     * Returns -1 when today is already checked in, so the caller ends up with 0. Returns 0 when
     * the streak is new or broken, and on the day after a completed 7-day cycle.
     */
    private int getDayCheckIn() {
        int numberDayCheckIn = SharedPreferencesUtils.getInt(this, NUMBER_DAY_CHECK_IN, 0);

        // A default of -1 means no check-in was ever stored, so the streak starts at day 1.
        long lastDayTimeMillis = SharedPreferencesUtils.getLong(this, LAST_DAY_CHECK_IN, -1);
        if (lastDayTimeMillis == -1) {
            return 0;
        }
        // Both times are cut to local midnight so the comparison is by calendar day, not by
        // elapsed hours.
        Calendar calendar = Calendar.getInstance();
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long nowDay = calendar.getTimeInMillis();

        calendar.setTimeInMillis(lastDayTimeMillis);
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long lastDay = calendar.getTimeInMillis();

        if (nowDay == lastDay) {
            return -1;
        }
        // A finished 7-day cycle is cleared on a later day, so that visit starts again at day 1.
        if (numberDayCheckIn == 7) {
            SharedPreferencesUtils.putInt(this, NUMBER_DAY_CHECK_IN, 0);
            return 0;
        }

        // The next calendar day continues the streak, also across a daylight-saving change. Any
        // other gap restarts it.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        if (calendar.getTimeInMillis() == nowDay) {
            return numberDayCheckIn;
        }

        // Example: a last check-in on the 3rd with today the 5th gives midnight of the 4th after
        // the add, which does not match, so the streak restarts and onCreate shows day 1.
        return 0;
    }

    /**
     * Maps each coin value to the angle at which its wheel segment comes to rest. Both copies of a
     * repeated value share one angle. 0, the gift, and any value not listed fall through to 0
     * degrees.
     */
    private int getDegree(int coin) {
        switch (coin) {
            case 20:
                return 315;
            case 10:
                return 225;
            case 30:
                return 135;
            case 50:
                return 45;
            case 100:
                return 180;
            case 200:
                return 90;
            case 500:
                return 270;
            default:
                break;
        }
        return 0;
    }
}
