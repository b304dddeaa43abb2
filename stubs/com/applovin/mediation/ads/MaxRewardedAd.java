// Stand-in for AppLovin MAX: a rewarded ad (one per ad unit id); a show pays 1 "reward".
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends MaxFullScreenAdStandIn {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private MaxRewardedAd() {
        super("REWARDED");
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return INSTANCES.computeIfAbsent(adUnitId, id -> new MaxRewardedAd());
    }

    @Override
    protected void onDisplayed(MaxAdListener listener, MaxAd ad) {
        // Every show pays a fixed 1 "reward"; the AppLovin SDK pays the ad unit's configured
        // reward.
        if (listener instanceof MaxRewardedAdListener) {
            ((MaxRewardedAdListener) listener).onUserRewarded(ad, new MaxReward(1, "reward"));
        }
    }
}
