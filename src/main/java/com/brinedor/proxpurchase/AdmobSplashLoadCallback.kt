/*
 * Acts on the result of a splash ad load. The first outcome sets the manager's shared
 * splashHandled flag and clears everything queued on the manager's main handler. If the activity
 * is still alive, a failure is passed to the show callback, and a success goes to the manager's
 * app-open or interstitial show method, chosen by adType. Either way, adsId is then dropped from
 * adsById.
 */
package com.brinedor.proxpurchase

import android.app.Activity
import android.util.Log
import com.google.ads.pro.callback.LoadAdsCallback
import com.google.ads.pro.callback.ShowAdsCallback

class AdmobSplashLoadCallback (
    private val manager: AdmobManager,
    private val activity: Activity,
    private val adType: String,
    private val adsId: String,
    private val showCallback: ShowAdsCallback,
    private val maxRetries: Int,
    private val showHud: Boolean,
) : LoadAdsCallback() {
    private val tagPrefix = "Splash"

    override fun onLoadFailed(message: String?) {
        super.onLoadFailed(message)
        // Load success and failure share this flag, so once one outcome has set it, any later
        // outcome returns here without acting.
        if (this.manager.splashHandled) {
            return
        }
        this.manager.splashHandled = true
        // Passing null removes every queued callback and message on this handler, not just ones
        // tied to this ad.
        this.manager.mainHandler.removeCallbacksAndMessages(null)

        if (this.activity.isDestroyed || this.activity.isFinishing) {
            return
        }
        Log.d("AdmobManager", "$tagPrefix onShowFailed: $message")
        this.showCallback.onShowFailed(message)
        this.manager.adsById.remove(this.adsId)
    }

    override fun onLoadSuccess() {
        super.onLoadSuccess()
        if (this.manager.splashHandled) {
            return
        }
        this.manager.splashHandled = true
        this.manager.mainHandler.removeCallbacksAndMessages(null)

        if (this.activity.isDestroyed || this.activity.isFinishing) {
            return
        }
        // Any other adType shows nothing but still removes the ad below.
        if (this.adType == "open") {
            this.manager.showAppOpenAds(this.activity, this.adsId, this.showCallback, this.maxRetries, this.showHud, "${tagPrefix}AppOpen")
        } else if (this.adType == "inter") {
            this.manager.showInterstitialAds(this.activity, this.adsId, this.showCallback, false, this.maxRetries, this.showHud, "${tagPrefix}Interstitial")
        }
        this.manager.adsById.remove(this.adsId)
    }
}
