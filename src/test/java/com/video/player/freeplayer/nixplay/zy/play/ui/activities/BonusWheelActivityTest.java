/*
 * Runs BonusWheelActivity under Robolectric and checks its coin economy through SharedPreferences
 * keys, CoinUtils and the dialogs it shows: the daily check-in, spending a chance on a wheel spin,
 * the coin shop, rewarded videos and the premium purchase dialog. On a first visit, setup shows
 * the check-in dialog, so the tests either close it or count its coins in their sums. The teardown
 * resets static values that would otherwise carry over between tests.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinedor.ads.AdsUtilsTest;
import com.brinedor.proxpurchase.AdsManager;
import com.brinedor.proxpurchase.billing.ProxPurchase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.util.CoinUtils;
import com.video.player.freeplayer.nixplay.zy.play.util.SharedPreferencesUtils;
import com.video.player.freeplayer.nixplay.zy.play.util.Utility;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BonusWheelActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theFirstVisitChecksInDayOneAndASpinSpendsAChanceAndPaysWhatItLandsOn() {
        BonusWheelActivity activity = Robolectric.buildActivity(BonusWheelActivity.class).setup().get();
        Dialog checkIn = ShadowDialog.getLatestDialog();
        assertNotNull(checkIn.findViewById(R.id.view_day_1));
        // The day-one check-in alone accounts for the 100 coins here.
        assertEquals(100, CoinUtils.getTotalCoin(app));
        assertTrue(((TextView) activity.findViewById(R.id.tv_number_chances)).getText().toString().contains("20/20"));
        checkIn.findViewById(R.id.btn_got_it).performClick();

        activity.findViewById(R.id.btn_go).performClick();
        // A spin takes one of the 20 chances at once and keeps the go button disabled while the
        // wheel turns.
        assertEquals(19, SharedPreferencesUtils.getInt(app, "NUMBER_CHANCE", 0));
        assertFalse(activity.findViewById(R.id.btn_go).isEnabled());
        Animation spin = activity.findViewById(R.id.wheel).getAnimation();
        // The first call fixes the animation's start at 1000 ms; the second comes 8000 ms later
        // and ends it, after which the button is enabled again and the reward dialog is up.
        spin.getTransformation(1000, new Transformation());
        spin.getTransformation(9000, new Transformation());
        assertTrue(activity.findViewById(R.id.btn_go).isEnabled());
        assertTrue(((TextView) activity.findViewById(R.id.tv_number_chances)).getText().toString().contains("19/20"));

        Dialog reward = ShadowDialog.getLatestDialog();
        TextView coin = reward.findViewById(R.id.tv_coin);
        // The reward dialog may have no coin field, which counts as 0; otherwise a text such as "+
        // 50" gives 50.
        int won = coin == null ? 0 : Integer.parseInt(coin.getText().toString().replace("+ ", ""));
        reward.findViewById(R.id.tv_close).performClick();
        // An interstitial may show first (when an ads config is in), then the coins are paid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(100 + won, CoinUtils.getTotalCoin(app));
    }

    @Test
    public void theSeventhDayPaysTwoHundredAndASecondVisitThatDayPaysNothingMore() {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Six days done with the last one yesterday make this visit day seven.
        SharedPreferencesUtils.putInt(app, "NUMBER_DAY_CHECK_IN", 6);
        SharedPreferencesUtils.putLong(app, "LAST_DAY_CHECK_IN", yesterday.getTimeInMillis());
        Robolectric.buildActivity(BonusWheelActivity.class).setup();
        // Day seven pays 200, which is the whole total here.
        assertEquals(200, CoinUtils.getTotalCoin(app));

        Robolectric.buildActivity(BonusWheelActivity.class).setup();
        // A second visit on the same day pays nothing and leaves the day count at 7.
        assertEquals(200, CoinUtils.getTotalCoin(app));
        assertEquals(7, SharedPreferencesUtils.getInt(app, "NUMBER_DAY_CHECK_IN", 0));
    }

    @Test
    public void theShopRedeemsSevenDaysOfVipForFiveThousandCoinsAndARedeemedThemeStaysOwnedWhenRebound() {
        // 5300 plus the 100 from the day-one check-in makes 5400; the VIP row costs 5000, leaving
        // the 400 checked below.
        CoinUtils.setTotalCoin(app, 5300);
        BonusWheelActivity activity = Robolectric.buildActivity(BonusWheelActivity.class).setup().get();
        assertFalse(CoinUtils.isPremium());
        activity.findViewById(R.id.iv_shop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView shop = activity.getSupportFragmentManager().findFragmentByTag("coin_shop_dialog").getView().findViewById(R.id.rv_shop);
        // The list must be measured and laid out before it creates rows; without this,
        // findViewHolderForAdapterPosition returns null.
        shop.measure(0, 0);
        shop.layout(0, 0, 1000, 3000);
        shop.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();

        assertEquals(400, CoinUtils.getTotalCoin(app));
        assertTrue(CoinUtils.isPremium());
        // The latest dialog after redeeming shows the redeem date.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_date_redeem));

        shop.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        // The theme in row 1 costs 200, taking 400 down to 200.
        assertEquals(200, CoinUtils.getTotalCoin(app));
        // Rebinds row 1 and lays the list out again, so the row's button text reflects the new
        // ownership.
        shop.getAdapter().notifyItemChanged(1);
        shop.measure(0, 0);
        shop.layout(0, 0, 1000, 3000);
        assertEquals("Owned", ((TextView) shop.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_redeem)).getText().toString());
    }

    @Test
    public void eachWatchVideoTapPaysAHundredOnceAndClosesItsLoadingDialog() throws Exception {
        String sample = new String(Files.readAllBytes(Paths.get("stubs/remote-config.json")), "UTF-8");
        // Only the config_ads_remote object from the sample file is delivered as the ads config.
        AdsUtilsTest.deliverAdsConfig(app, new JSONObject(sample).getJSONObject("config_ads_remote").toString());
        BonusWheelActivity activity = Robolectric.buildActivity(BonusWheelActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_got_it).performClick();
        assertEquals(100, CoinUtils.getTotalCoin(app));

        // Two taps, each expected to pay 100 after five seconds of idling: 100 becomes 200, then
        // 300.
        for (int coins = 200; coins <= 300; coins += 100) {
            activity.findViewById(R.id.btn_watch_video).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(coins, CoinUtils.getTotalCoin(app));
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_got_it).performClick();
            // The test treats any showing dialog that has a tv_action view as a loading dialog
            // left open, and that must not happen.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                assertFalse(dialog.isShowing() && dialog.findViewById(R.id.tv_action) != null);
            }
        }
        // No toast may have been shown during either tap.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theShopsPremiumRowOpensThePurchaseDialogWhosePurchaseOfYearlyGoesUnpaid() {
        BonusWheelActivity activity = Robolectric.buildActivity(BonusWheelActivity.class).setup().get();
        activity.findViewById(R.id.iv_shop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.getSupportFragmentManager().findFragmentByTag("coin_shop_dialog").getView().findViewById(R.id.layout_premium).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_purchase).performClick();

        // In this run the purchase does not complete: the toast says so, and ads are not removed.
        assertEquals(app.getString(R.string.purchase_not_done), ShadowToast.getTextOfLatestToast());
        assertFalse(ProxPurchase.getInstance().isRemoveAds());
    }

    @After
    public void idle() {
        // Drains the main looper, then resets static values that outlive the activity, so the next
        // test starts with zero expiry, no remote config values and no ads store.
        shadowOf(Looper.getMainLooper()).idle();
        Utility.sTimeExpires = 0;
        FirebaseRemoteConfig.setValuesForTest(Collections.emptyMap());
        AdsManager.INSTANCE.setAdsStore(null);
    }
}
