/*
 * Reacts once to the splash ad's load result: both callbacks check and set manager.splashHandled,
 * so a later result is ignored, then clear all pending mainHandler messages and stop if the
 * activity is finishing or destroyed. A failure is passed to showCallback, a success shows the ad
 * as app-open or interstitial by adType, and either way adsId is then removed from
 * manager.adsById.
 */
package com.brinedor.proxpurchase

import android.app.Activity
import android.util.Log
import com.google.ads.pro.callback.LoadAdsCallback
import com.google.ads.pro.callback.ShowAdsCallback

class MaxSplashLoadCallback(
        private val manager: MaxAdManager,
        private val activity: Activity,
        private val adType: String,
        private val adsId: String,
        private val showCallback: ShowAdsCallback,
        private val maxRetries: Int,
        private val showHud: Boolean
    ) : LoadAdsCallback() {
        private val tagPrefix = "Splash"
        override fun onLoadFailed(message: String?) {
            super.onLoadFailed(message)
            if (manager.splashHandled) return
            manager.splashHandled = true
            manager.mainHandler.removeCallbacksAndMessages(null)
            if (activity.isDestroyed || activity.isFinishing) return
            Log.d("MaxManager", "$tagPrefix onShowFailed: $message")
            showCallback.onShowFailed(message)
            manager.adsById.remove(adsId)
        }
        override fun onLoadSuccess() {
            super.onLoadSuccess()
            if (manager.splashHandled) return
            manager.splashHandled = true
            manager.mainHandler.removeCallbacksAndMessages(null)
            if (activity.isDestroyed || activity.isFinishing) return
            // Any adType other than open or inter shows nothing, though adsId is still removed.
            if (adType == "open") {
                manager.showAppOpen(activity, adsId, showCallback, maxRetries, showHud, "${tagPrefix}AppOpen")
            } else if (adType == "inter") {
                manager.showInterstitial(activity, adsId, showCallback, false, maxRetries, showHud, "${tagPrefix}Interstitial")
            }
            manager.adsById.remove(adsId)
        }
    }
