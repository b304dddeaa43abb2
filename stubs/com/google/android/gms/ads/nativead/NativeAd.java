// Stand-in for Google Mobile Ads: a loaded native ad with a plain text headline, body, advertiser and call to action
// (no icon, price, store, rating or media).
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public class NativeAd {
    private final ResponseInfo responseInfo = new ResponseInfo();
    private OnPaidEventListener onPaidEventListener;

    /**
     * The getters give fixed text and a null icon, price, store and rating for every ad, unlike
     * the real ad, whose assets come from the served response.
     */
    public String getHeadline() {
        return "Test ad";
    }

    public String getBody() {
        return "A native ad from the Google Mobile Ads stand-in";
    }

    public String getCallToAction() {
        return "open";
    }

    public String getAdvertiser() {
        return "Stand-in";
    }

    public String getPrice() {
        return null;
    }

    public String getStore() {
        return null;
    }

    public Image getIcon() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    public void destroy() {
        onPaidEventListener = null;
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
