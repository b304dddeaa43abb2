// Stand-in for AppLovin MAX: a loaded ad: its network, format, revenue (none here) and, for native loads, the
// native assets.
package com.applovin.mediation;

import com.applovin.mediation.nativeAds.MaxNativeAd;

public class MaxAd {
    private final String format;
    private final MaxNativeAd nativeAd;

    public MaxAd(String format, MaxNativeAd nativeAd) {
        this.format = format;
        this.nativeAd = nativeAd;
    }

    public String getNetworkName() {
        return "AppLovin stand-in";
    }

    public String getFormat() {
        return format;
    }

    /**
     * Always 0 in this stub; the real SDK gives the ad's revenue.
     */
    public double getRevenue() {
        return 0;
    }

    public MaxNativeAd getNativeAd() {
        return nativeAd;
    }
}
