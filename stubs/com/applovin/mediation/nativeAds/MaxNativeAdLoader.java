// Stand-in for AppLovin MAX: loads one native ad into the given view, reported on the main looper.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;

public class MaxNativeAdLoader {
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
    }

    /**
     * Ignored here; the real loader reports each paid impression.
     */
    public void setRevenueListener(MaxAdRevenueListener listener) {
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(MaxNativeAdView view) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onNativeAdLoaded(view, new MaxAd("NATIVE", new MaxNativeAd()));
            }
        });
    }
}
