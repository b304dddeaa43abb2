// Stand-in for Google Mobile Ads: the response of a load, naming the adapter that served it.
package com.google.android.gms.ads;

import com.google.ads.mediation.admob.AdMobAdapter;

public final class ResponseInfo {
    public String getMediationAdapterClassName() {
        // Fixed here; the real value names the network that served the ad.
        return AdMobAdapter.class.getName();
    }

    @Override
    public String toString() {
        return "ResponseInfo{adapter=" + getMediationAdapterClassName() + "}";
    }
}
