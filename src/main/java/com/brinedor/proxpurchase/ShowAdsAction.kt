/*
 * Wraps a loader and callback as a no-argument function that calls loader.show(callback).
 */
package com.brinedor.proxpurchase

import com.google.ads.pro.base.BaseAds
import com.google.ads.pro.callback.ShowAdsCallback

class ShowAdsAction<T>(
    private val loader: BaseAds<T>,
    private val callback: ShowAdsCallback
) : () -> Unit {
    override fun invoke() {
        loader.show(callback)
    }
}
