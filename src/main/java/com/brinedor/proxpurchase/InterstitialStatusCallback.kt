/*
 * Adapts a lambda into a named function class that forwards each InterstitialAds.Status to it
 * unchanged.
 */
package com.brinedor.proxpurchase

import com.google.ads.pro.base.InterstitialAds

class InterstitialStatusCallback(
    private val callback: (InterstitialAds.Status) -> Unit
) : (InterstitialAds.Status) -> Unit {
    override fun invoke(status: InterstitialAds.Status) {
        callback(status)
    }
}
