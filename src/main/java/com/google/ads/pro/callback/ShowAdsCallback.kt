/*
 * Show, close and reward callbacks with empty defaults; subclasses override only the events they
 * need.
 */
package com.google.ads.pro.callback

abstract class ShowAdsCallback {
    open fun onShowSuccess() {
    }
    open fun onShowFailed(message: String?) {
    }
    open fun onAdClosed() {
    }
    open fun onGetReward(amount: Int, type: String) {
    }
}
