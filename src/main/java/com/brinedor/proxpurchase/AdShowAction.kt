/*
 * Packages an ad provider and optional callback as a no-argument function that shows the ad when
 * invoked.
 */
package com.brinedor.proxpurchase

import com.google.ads.pro.base.BaseAds
import com.google.ads.pro.callback.ShowAdsCallback

class AdShowAction(
    private val adProvider: BaseAds<*>, private val callback: ShowAdsCallback?) : () -> Unit {
    override fun invoke() {
        adProvider.show(callback)
    }
}
