// Stand-in for Google Mobile Ads: a banner size in dp.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    private final int height;

    public AdSize(int width, int height) {
        this.height = height;
    }

    /** An anchored adaptive banner is as wide as asked and 50 dp high here. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // A fixed 50 dp here; the SDK works the height out from the device.
        return new AdSize(width, 50);
    }

    public int getHeight() {
        return height;
    }
}
