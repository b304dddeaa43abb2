// Stand-in for Google Mobile Ads: a rewarded interstitial ad; load succeeds on the main looper, a show pays
// RewardItem.DEFAULT_REWARD.
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAdStandIn;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

public class RewardedInterstitialAd extends FullScreenAdStandIn {
    public static void load(Context context, String adUnitId, AdRequest request, RewardedInterstitialAdLoadCallback callback) {
        onMainLooper(() -> callback.onAdLoaded(new RewardedInterstitialAd()));
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        // Pays on every show, unlike the SDK.
        present(() -> listener.onUserEarnedReward(RewardItem.DEFAULT_REWARD));
    }
}
