// Stand-in for Google Mobile Ads: the outcome of SDK initialisation (nothing to report).
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
}
