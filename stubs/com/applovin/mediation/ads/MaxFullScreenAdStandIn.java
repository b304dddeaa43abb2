// Stand-in for AppLovin MAX: what the stand-in full-screen ads (interstitial, app open, rewarded) share. Not a
// class of the real SDK. loadAd reports a loaded ad on the main looper; showAd reports, on the
// main looper, displayed; then, in a later message (what the displayed callback starts runs while
// the ad is on screen, as on a device), the reward (rewarded ads) and hidden.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

public abstract class MaxFullScreenAdStandIn {
    private final String format;
    private MaxAdListener listener;
    private MaxAd loaded;

    protected MaxFullScreenAdStandIn(String format) {
        this.format = format;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored: no revenue is reported in this stub, while the real SDK reports each paid
     * impression.
     */
    public void setRevenueListener(MaxAdRevenueListener listener) {
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = new MaxAd(format, null);
            if (listener != null) {
                listener.onAdLoaded(loaded);
            }
        });
    }

    public boolean isReady() {
        return loaded != null;
    }

    public void showAd() {
        MaxAd ad = loaded;
        loaded = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            MaxAdListener shown = listener;
            shown.onAdDisplayed(ad);
            new Handler(Looper.getMainLooper()).post(() -> {
                onDisplayed(shown, ad);
                shown.onAdHidden(ad);
            });
        });
    }

    /** Between displayed and hidden: a rewarded ad pays here. */
    protected void onDisplayed(MaxAdListener listener, MaxAd ad) {
    }
}
