/*
 * Base contract for ad managers: subclasses implement load and show, each taking an optional
 * callback and returning a Boolean, and override whichever empty event hooks they need.
 */
package com.brinedor.proxpurchase

import com.google.ads.pro.callback.LoadAdsCallback
import com.google.ads.pro.callback.ShowAdsCallback

abstract class BaseAdsManager {

    open fun onLoadSuccess() {}

    open fun onLoadFailed(message: String?) {}

    open fun onShowSuccess() {}

    open fun onShowFailed(message: String?) {}

    open fun onAdClosed() {}

    open fun onGetReward(amount: Int, type: String) {}

    abstract fun load(callbackAds: LoadAdsCallback?= null): Boolean

    abstract fun show(callbackAds: ShowAdsCallback?= null): Boolean

}
