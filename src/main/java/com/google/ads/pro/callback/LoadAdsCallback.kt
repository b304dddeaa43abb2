/*
 * Load-result callbacks with empty defaults, so subclasses override only what they need.
 */
package com.google.ads.pro.callback

abstract class LoadAdsCallback {
    open fun onLoadSuccess() {
    }
    open fun onLoadFailed(message: String?) {
    }
}
