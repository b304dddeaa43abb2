package com.brinedor.ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brinedor.proxads.R;
import com.brinedor.proxpurchase.AdmobManager;
import com.brinedor.proxpurchase.AdsManager;
import com.brinedor.proxpurchase.billing.ProxPurchase;
import com.google.ads.pro.base.NativeAds;
import com.google.ads.pro.cache.Ads;
import com.google.ads.pro.callback.LoadAdsCallback;
import com.google.ads.pro.callback.ShowAdsCallback;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

/** The ad jobs through AdsUtils as the app calls them, with the config from Remote Config. */
@RunWith(RobolectricTestRunner.class)
public class AdsUtilsTest {
    private final List<String> events = new ArrayList<>();
    private AppCompatActivity activity;
    private JSONObject sampleConfig;

    @Before
    public void setUp() throws Exception {
        String sample = new String(Files.readAllBytes(Paths.get("stubs/remote-config.json")), "UTF-8");
        sampleConfig = new JSONObject(sample).getJSONObject("config_ads_remote");
        deliverAdsConfig(RuntimeEnvironment.getApplication(), sampleConfig.toString());
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Serves [json] as the ads config and runs AdsManager.fetchAdsConfig until it is in the store.
     * The fetch parses on a worker thread, so the test waits for its result before the timeout
     * that picks it; a fetch started by the app's own Application is set aside.
     */
    public static void deliverAdsConfig(Context context, String json) throws InterruptedException {
        FirebaseRemoteConfig.setValuesForTest(Collections.singletonMap("config_ads_remote", json));
        AdmobManager.getInstance().getAdsById().clear();
        AdsManager.INSTANCE.getIdCounts().clear();
        AdsManager.INSTANCE.setAdsStore(null);
        for (int attempt = 0; attempt < 3 && AdsManager.INSTANCE.getAdsStore() == null; attempt++) {
            AdsManager.INSTANCE.getMainHandler().removeCallbacksAndMessages(null);
            ShadowLog.reset();
            AdsManager.INSTANCE.fetchAdsConfig(context, ads -> Unit.INSTANCE, () -> Unit.INSTANCE, () -> Unit.INSTANCE);
            for (int i = 0; i < 1000 && ShadowLog.getLogsForTag("AdsManagerRemote").isEmpty(); i++) {
                shadowOf(getMainLooper()).idle();
                Thread.sleep(10);
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(AdsManager.INSTANCE.getFetchTimeoutMs()));
        }
    }

    private LoadAdsCallback loadCallback(String name) {
        return new LoadAdsCallback() {
            @Override
            public void onLoadSuccess() {
                events.add(name + " loaded");
            }

            @Override
            public void onLoadFailed(String message) {
                events.add(name + " failed " + message);
            }
        };
    }

    private ShowAdsCallback showCallback() {
        return new ShowAdsCallback() {
            @Override
            public void onShowSuccess() {
                events.add("shown");
            }

            @Override
            public void onShowFailed(String message) {
                events.add("refused " + message);
            }

            @Override
            public void onGetReward(int amount, String type) {
                events.add("reward " + amount + " " + type);
            }

            @Override
            public void onAdClosed() {
                events.add("closed");
            }
        };
    }

    private void idleOneSecond() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void interstitialLoadsThenShowsAndCloses() {
        AdsUtils.loadInterstitialAds(activity, "id_inter_click_item", loadCallback("inter"));
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("inter loaded"), events);

        events.clear();
        AdsUtils.showInterstitialAds(activity, "id_inter_click_item", showCallback());
        idleOneSecond();
        assertEquals(List.of("shown", "inter loaded", "closed"), events.subList(0, 3));
    }

    @Test
    public void onAppLovinMaxTheInterstitialLoadsThenShowsAndCloses() throws Exception {
        deliverAdsConfig(activity, "{\"ads_type\":\"max\",\"app_open\":{\"status\":false},"
                + "\"splash\":{\"status\":false},\"interstitials\":{\"values\":[{\"id_show_ads\":"
                + "\"id_inter_click_item\",\"id_ads\":{\"id_max\":\"max-inter\"}}]}}");
        AdsUtils.loadInterstitialAds(activity, "id_inter_click_item", loadCallback("inter"));
        shadowOf(getMainLooper()).idle();
        AdsUtils.showInterstitialAds(activity, "id_inter_click_item", showCallback());
        idleOneSecond();
        assertEquals(List.of("inter loaded", "shown", "inter loaded", "closed"), events.subList(0, 4));
    }

    @Test
    public void rewardedAdPaysItsRewardAndReloadsWhenAutoReloadIsOn() throws Exception {
        sampleConfig.getJSONObject("rewards").put("auto_reload", true);
        deliverAdsConfig(activity, sampleConfig.toString());
        AdsUtils.loadRewardAds(activity, "id_reward_vip_coin", loadCallback("reward"));
        shadowOf(getMainLooper()).idle();
        events.clear();
        AdsUtils.showRewardAds(activity, "id_reward_vip_coin", showCallback());
        idleOneSecond();
        assertEquals(List.of("shown", "reward loaded", "reward 1 reward", "closed"), events.subList(0, 4));
    }

    @Test
    public void nativeAdFillsItsContainer() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        NativeAds<?>[] nativeAds = new NativeAds<?>[1];
        nativeAds[0] = AdsUtils.loadNativeAds(activity, container, "id_native_folder_video", new LoadAdsCallback() {
            @Override
            public void onLoadSuccess() {
                nativeAds[0].showAds(container);
            }
        });
        shadowOf(getMainLooper()).idle();
        TextView headline = container.findViewById(R.id.ad_headline);
        assertNotNull(headline);
        assertEquals("Test ad", headline.getText().toString());
        TextView advertiser = container.findViewById(R.id.ad_advertiser);
        assertEquals(View.VISIBLE, advertiser.getVisibility());
        assertEquals("Stand-in", advertiser.getText().toString());
    }

    @Test
    public void showIsRefusedWhileAdsAreRemovedByPurchase() {
        AdsUtils.loadInterstitialAds(activity, "id_inter_click_item", loadCallback("inter"));
        shadowOf(getMainLooper()).idle();
        events.clear();
        ProxPurchase.getInstance().setRemoveAds(true);
        AdsUtils.showInterstitialAds(activity, "id_inter_click_item", showCallback());
        idleOneSecond();
        assertEquals(List.of("refused null"), events);
    }

    @Test
    public void withCountClickTwoEverySecondClickIsRefused() throws Exception {
        sampleConfig.getJSONObject("interstitials").put("count_click", 2);
        deliverAdsConfig(activity, sampleConfig.toString());
        AdsUtils.loadInterstitialAds(activity, "id_inter_click_item", loadCallback("inter"));
        shadowOf(getMainLooper()).idle();
        AdsUtils.showInterstitialAds(activity, "id_inter_click_item", showCallback());
        idleOneSecond();
        events.clear();
        AdsUtils.showInterstitialAds(activity, "id_inter_click_item", showCallback());
        idleOneSecond();
        assertEquals(List.of("refused Don't show ads because the number of clicks is 1 (2)"), events);
    }

    @Test
    public void aConfigOfUnknownAdsTypeIsNotUsed() throws Exception {
        deliverAdsConfig(activity, "{\"ads_type\":\"other\"}");
        assertNull(AdsManager.INSTANCE.getAdsStore());
        AdsUtils.loadInterstitialAds(activity, "id_inter_click_item", loadCallback("inter"));
        assertEquals(List.of("inter failed adsStore null"), events);
    }

    @Test
    public void aPlacementWithNoIdForTheNetworkStillAnswersItsCaller() {
        // set directly: Remote Config's copy is checked and refused, the local and cached copies are not
        AdsManager.INSTANCE.setAdsStore(new Gson().fromJson("{\"interstitials\":{\"values\":[{\"id_show_ads\":"
                + "\"inter\"}]},\"rewards\":{\"values\":[{\"id_show_ads\":\"reward\"}]}}", Ads.class));
        AdsUtils.loadInterstitialAds(activity, "inter", loadCallback("inter"));
        AdsUtils.showInterstitialAds(activity, "inter", showCallback());
        AdsUtils.showRewardAds(activity, "reward", showCallback());
        assertEquals(List.of("inter failed idAds error", "refused idAds error", "refused idAds error"), events);
    }

    @Test
    public void aSecondFetchOfTheAdsConfigAnswersAgain() {
        AdsManager.INSTANCE.fetchAdsConfig(activity, ads -> { events.add("config"); return Unit.INSTANCE; },
                () -> { events.add("no config"); return Unit.INSTANCE; }, () -> Unit.INSTANCE);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(AdsManager.INSTANCE.getFetchTimeoutMs()));
        assertEquals(1, events.size());
    }

    @After
    public void idle() {
        ProxPurchase.getInstance().setRemoveAds(false);
        shadowOf(Looper.getMainLooper()).idle();
        // The ads config stays with the library's singletons: later tests start without one.
        FirebaseRemoteConfig.setValuesForTest(Collections.emptyMap());
        AdsManager.INSTANCE.setAdsStore(null);
    }
}
