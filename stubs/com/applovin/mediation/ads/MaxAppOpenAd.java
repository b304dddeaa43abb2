// Stand-in for AppLovin MAX: an app open ad.
package com.applovin.mediation.ads;

import android.content.Context;

public class MaxAppOpenAd extends MaxFullScreenAdStandIn {
    public MaxAppOpenAd(String adUnitId, Context context) {
        super("APP_OPEN");
    }
}
