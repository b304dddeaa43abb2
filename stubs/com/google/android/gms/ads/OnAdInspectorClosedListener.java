// Stand-in for Google Mobile Ads: listener of the ad inspector closing.
package com.google.android.gms.ads;

public interface OnAdInspectorClosedListener {
    void onAdInspectorClosed(AdInspectorError error);
}
