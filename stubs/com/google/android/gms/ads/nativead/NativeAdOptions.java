// Stand-in for Google Mobile Ads: options of a native ad request (none are read).
package com.google.android.gms.ads.nativead;

public final class NativeAdOptions {
}
