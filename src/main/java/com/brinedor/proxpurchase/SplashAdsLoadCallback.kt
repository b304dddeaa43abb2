package com.brinedor.proxpurchase

import android.app.Activity
import android.util.Log
import com.google.ads.pro.callback.LoadAdsCallback
import com.google.ads.pro.callback.ShowAdsCallback

class SplashAdsLoadCallback(
        private val manager: MaxAdManager,
        private val activity: Activity,
        private val adType: String,
        private val adsId: String,
        private val showCallback: ShowAdsCallback,
        private val priority: Int,
        private val showImmediately: Boolean
    ) : LoadAdsCallback() {
        private val tagPrefix = "Splash"
        override fun onLoadFailed(s: String?) {
            super.onLoadFailed(s)
            // The first load result, success or failure, wins; later results are ignored.
            if (manager.initialized) return
            manager.initialized = true
            // Clears pending handler work, presumably the splash timeout, so it cannot fire after
            // a result.
            manager.mainHandler.removeCallbacksAndMessages(null)
            // With the activity gone, nothing is shown and the ad stays in adsById.
            if (activity.isDestroyed || activity.isFinishing) return
            Log.d("MaxManager", "$tagPrefix onShowFailed: $s")
            showCallback.onShowFailed(s)
            manager.adsById.remove(adsId)
        }
        override fun onLoadSuccess() {
            super.onLoadSuccess()
            if (manager.initialized) return
            manager.initialized = true
            manager.mainHandler.removeCallbacksAndMessages(null)
            if (activity.isDestroyed || activity.isFinishing) return
            // Only "open" and "inter" are shown; any other type is dropped from adsById without
            // display.
            if (adType == "open") {
                manager.showAppOpen(activity, adsId, showCallback, priority, showImmediately, "${tagPrefix}AppOpen")
            } else if (adType == "inter") {
                manager.showInterstitial(activity, adsId, showCallback, false, priority, showImmediately, "${tagPrefix}Interstitial")
            }
            manager.adsById.remove(adsId)
        }
    }
