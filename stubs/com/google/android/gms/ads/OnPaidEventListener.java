// Stand-in for Google Mobile Ads: listener of an impression's paid value.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
