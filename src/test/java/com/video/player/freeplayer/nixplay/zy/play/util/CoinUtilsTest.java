/*
 * Robolectric tests of the static CoinUtils helpers for coins, premium time, redeemed themes and
 * the floating gift, each called with the application context.
 */
package com.video.player.freeplayer.nixplay.zy.play.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoinUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void premiumLastsSevenDaysAfterRedeemAndIsReloadedAtStart() {
        // With nothing stored, initPremium loads a state that is not premium.
        CoinUtils.initPremium(context);
        assertFalse(CoinUtils.isPremium());

        // The caller takes the 5000 off the 6000 itself; redeem7DayPremium leaves the balance at
        // 1000 and only grants premium.
        CoinUtils.setTotalCoin(context, 6000);
        CoinUtils.setTotalCoin(context, CoinUtils.getTotalCoin(context) - 5000);
        CoinUtils.redeem7DayPremium(context);
        assertEquals(1000, CoinUtils.getTotalCoin(context));
        assertTrue(CoinUtils.isPremium());
        long expiry = CoinUtils.getTimePremium(context);
        // Seven days are 604,800,000 ms; the expiry must lie within a minute of now plus that.
        long sevenDays = 7L * 24 * 60 * 60 * 1000;
        assertTrue(Math.abs(expiry - System.currentTimeMillis() - sevenDays) < 60_000);

        // A second redeem extends the running premium.
        CoinUtils.redeem7DayPremium(context);
        // The second redeem adds exactly 604,800,000 ms to the stored expiry, not to the current
        // time.
        assertEquals(expiry + sevenDays, CoinUtils.getTimePremium(context));

        // Past its expiry premium is over, also after the app loads it again.
        SharedPreferencesUtils.putLong(context, "TIME_PREMIUM", System.currentTimeMillis() - 1);
        CoinUtils.initPremium(context);
        assertFalse(CoinUtils.isPremium());
    }

    @Test
    public void themesRedeemedAreKeptAndOnlyPaidThemesAreInTheShop() {
        // Theme 5 starts unredeemed; after adding 5 and 7 both are kept, and the shop list offers
        // 5 but not theme 0.
        assertFalse(CoinUtils.checkThemeRedeem(context, 5));
        CoinUtils.addThemeRedeem(context, 5);
        CoinUtils.addThemeRedeem(context, 7);
        assertTrue(CoinUtils.checkThemeRedeem(context, 5));
        assertEquals(2, CoinUtils.getAllThemeRedeem(context).size());
        assertFalse(CoinUtils.getAllThemeNeedRedeemInShop().contains(0));
        assertTrue(CoinUtils.getAllThemeNeedRedeemInShop().contains(5));
    }

    @Test
    public void floatingGiftShowsOncePerDay() {
        // True until a show time is stored, then false the same day.
        assertTrue(CoinUtils.checkTimeShowFloatingButtonGift(context));
        CoinUtils.putTimeShowFloatingButtonGift(context);
        assertFalse(CoinUtils.checkTimeShowFloatingButtonGift(context));
    }

    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
