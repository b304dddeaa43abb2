package com.video.player.freeplayer.nixplay.zy.play.util;

import android.content.Context;

import com.video.player.freeplayer.nixplay.zy.play.util.constant.AppConstant;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Coins, the themes bought with them, and the 7-day premium they buy. isPremium() takes no
 * Context: it reads the expiry kept in Utility.sTimeExpires, which initPremium loads when the app
 * starts and redeem7DayPremium moves.
 */
public class CoinUtils {
    private static final String TOTAL_COIN = "TOTAL_COIN";
    private static final String THEME_REDEEM = "THEME_REDEEM";
    private static final String TIME_PREMIUM = "TIME_PREMIUM";
    private static final String TIME_SHOW_FLOATING_GIFT = "TIME_SHOW_FLOATING_GIFT";
    private static final long PREMIUM_DURATION = 7L * 24 * 60 * 60 * 1000;
    private static final long FLOATING_GIFT_INTERVAL = 24L * 60 * 60 * 1000;

    /**
     * Loads the saved premium expiry; the app calls it once at start.
     */
    public static void initPremium(Context context) {
        Utility.sTimeExpires = getTimePremium(context);
    }

    public static boolean isPremium() {
        return System.currentTimeMillis() < Utility.sTimeExpires;
    }

    public static int getTotalCoin(Context context) {
        return SharedPreferencesUtils.getInt(context, TOTAL_COIN, 0);
    }

    public static void setTotalCoin(Context context, int coin) {
        SharedPreferencesUtils.putInt(context, TOTAL_COIN, coin);
    }

    public static Set<Integer> getAllThemeRedeem(Context context) {
        Set<Integer> themes = new HashSet<>();
        for (String theme : SharedPreferencesUtils.getPreferences(context).getStringSet(THEME_REDEEM, new HashSet<>())) {
            themes.add(Integer.parseInt(theme));
        }
        return themes;
    }

    public static void addThemeRedeem(Context context, int theme) {
        Set<String> themes = new HashSet<>(SharedPreferencesUtils.getPreferences(context).getStringSet(THEME_REDEEM, new HashSet<>()));
        themes.add(String.valueOf(theme));
        SharedPreferencesUtils.getPreferences(context).edit().putStringSet(THEME_REDEEM, themes).apply();
    }

    public static boolean checkThemeRedeem(Context context, int theme) {
        return getAllThemeRedeem(context).contains(theme);
    }

    /**
     * The themes sold in the shop: those that cost coins.
     */
    public static List<Integer> getAllThemeNeedRedeemInShop() {
        List<Integer> themes = new ArrayList<>();
        for (int i = 0; i < AppConstant.Themes.THEMES_COIN.length; i++) {
            if (AppConstant.Themes.THEMES_COIN[i] > 0) themes.add(i);
        }
        return themes;
    }

    /**
     * Seven more days of premium, counted from now or from the running premium's expiry.
     */
    public static void redeem7DayPremium(Context context) {
        long timePremium = Math.max(System.currentTimeMillis(), getTimePremium(context)) + PREMIUM_DURATION;
        SharedPreferencesUtils.putLong(context, TIME_PREMIUM, timePremium);
        Utility.sTimeExpires = timePremium;
    }

    public static long getTimePremium(Context context) {
        return SharedPreferencesUtils.getLong(context, TIME_PREMIUM, 0);
    }

    /**
     * The floating gift shows again once a day has passed since it last showed.
     */
    public static boolean checkTimeShowFloatingButtonGift(Context context) {
        long lastTime = SharedPreferencesUtils.getLong(context, TIME_SHOW_FLOATING_GIFT, 0);
        return System.currentTimeMillis() - lastTime >= FLOATING_GIFT_INTERVAL;
    }

    public static void putTimeShowFloatingButtonGift(Context context) {
        SharedPreferencesUtils.putLong(context, TIME_SHOW_FLOATING_GIFT, System.currentTimeMillis());
    }
}
