// Stand-in for AppLovin MAX: the assets of a loaded native ad: a plain text title, body, advertiser and call to
// action (no icon, media or options view).
package com.applovin.mediation.nativeAds;

import android.net.Uri;
import android.view.View;

public class MaxNativeAd {
    public String getTitle() {
        return "Test ad";
    }

    public String getBody() {
        return "A native ad from the AppLovin MAX stand-in";
    }

    public String getAdvertiser() {
        return "Stand-in";
    }

    public String getCallToAction() {
        return "open";
    }

    public MaxNativeAdImage getIcon() {
        return null;
    }

    public View getMediaView() {
        return null;
    }

    public View getOptionsView() {
        return null;
    }

    public static class MaxNativeAdImage {
        private final Uri uri;

        public MaxNativeAdImage(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
