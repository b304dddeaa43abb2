// Stand-in for Google Mobile Ads: a rewarded ad; load succeeds on the main looper, a show pays DEFAULT_REWARD.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAdStandIn;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAdStandIn {
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        onMainLooper(() -> callback.onAdLoaded(new RewardedAd()));
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        // Pays on every show, unlike the SDK.
        present(() -> listener.onUserEarnedReward(RewardItem.DEFAULT_REWARD));
    }
}
