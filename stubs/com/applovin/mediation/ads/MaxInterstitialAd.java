// Stand-in for AppLovin MAX: an interstitial ad.
package com.applovin.mediation.ads;

import android.app.Activity;

public class MaxInterstitialAd extends MaxFullScreenAdStandIn {
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super("INTER");
    }
}
