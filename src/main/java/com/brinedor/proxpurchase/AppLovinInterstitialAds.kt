/*
 * Loads and shows an AppLovin MAX interstitial for the shared InterstitialAds base class. loadAds
 * builds a new MaxInterstitialAd, attaches revenue and lifecycle listeners, sets isReadyShowAds to
 * LOADING and starts the load. The callbacks then move the status to LOADED, NONE or ERROR and
 * hand off to the base class hooks. Failed loads are retried on the main thread with growing
 * delays, and retryCount carries over between attempts. showAds only works after a successful
 * load, because the ads field is set in onAdLoaded alone.
 */
package com.brinedor.proxpurchase

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.google.ads.pro.application.AppOpenAdsManager
import com.google.ads.pro.base.InterstitialAds
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import kotlin.math.pow

class AppLovinInterstitialAds(
    activity: Activity,
    adsId: String,
    val maxRetries: Int,
    val tagAds: String
) : InterstitialAds<MaxInterstitialAd>(activity, adsId) {

    /**
     * Counts consecutive failed loads. It is a Double so it can feed pow and coerceAtMost
     * directly, and it is reset to 0 on success and on giving up.
     */
    var retryCount = 0.0

    override fun loadAds() {
        super.loadAds()
        // Every call, including each retry, creates a fresh MaxInterstitialAd, and nothing is
        // shown until it reports loaded.
        val ads = MaxInterstitialAd(adsId, activity)
        ads.setRevenueListener { onPaidAdEvent(it) }
        ads.setListener(object : MaxAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                Log.d("AdsManager", "$tagAds onAdLoaded ${ad.networkName}${Gson().toJson(ad.revenue)}")
                // The field is replaced only here, so showAds never sees an instance that has not
                // loaded.
                this@AppLovinInterstitialAds.ads = ads
                retryCount = 0.0
                isReadyShowAds.value = Status.LOADED
                onLoadSuccess()
            }

            override fun onAdDisplayed(ad: MaxAd) {
                Log.d("AdsManager", "$tagAds onAdDisplayed")
                // The shared flag stays raised from display until onAdHidden clears it.
                AppOpenAdsManager.isAdOtherShowFullScreen = true
                // The last-shown time is recorded only when
                // MaxAdManager.getInstance().containsAds(adsId) is true.
                if (MaxAdManager.getInstance().containsAds(adsId)){
                    AdsManager.lastInterstitialShowTime = System.currentTimeMillis()
                }
                isReadyShowAds.value = Status.NONE
                onShowSuccess()
            }

            override fun onAdHidden(ad: MaxAd) {
                Log.d("AdsManager", "$tagAds onAdHidden")
                AppOpenAdsManager.isAdOtherShowFullScreen = false
                onAdClosed()
            }

            override fun onAdClicked(ad: MaxAd) {
                Log.d("AdsManager", "$tagAds onAdClicked")
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                Firebase.analytics.logEvent("DEV_ads_error", Bundle().apply {
                    putString("error_ads", tagAds)
                    putString("error_id_ads", adsId)
                    putString("error_event", "onAdLoadFailed")
                    putInt("error_code", error.code)
                    // Messages are cut to their first 100 characters before logging.
                    putString("error_message", if (error.message.length < 100) error.message else error.message.substring(0, 100))
                })
                Log.d("AdsManager", "$tagAds onAdLoadFailed ($retryCount): ${error.message}")
                // With maxRetries = 2, the first failure (count 0) retries after 3 s and the
                // second (count 1) after 9 s. The third failure (count 2) fails the comparison, so
                // the load ends as ERROR.
                if (maxRetries > retryCount){
                    retryCount += 1
                    // Exponential backoff: 3^retryCount seconds, exponent capped at 6
                    val durationMillis = TimeUnit.SECONDS.toMillis(3.0.pow(6.0.coerceAtMost(retryCount)).toLong())
                    val mainThreadHandler = Handler(Looper.getMainLooper())
                    mainThreadHandler.postDelayed({
                        // The retry reruns the whole setup, so it also sets LOADING again.
                        loadAds()
                    }, durationMillis)
                }else{
                    retryCount = 0.0
                    isReadyShowAds.value = Status.ERROR
                    onLoadFailed(error.message)
                }
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                Firebase.analytics.logEvent("DEV_ads_error", Bundle().apply {
                    putString("error_ads", tagAds)
                    putString("error_id_ads", adsId)
                    putString("error_event", "onAdDisplayFailed")
                    putInt("error_code", error.code)
                    putString("error_message", if (error.message.length < 100) error.message else error.message.substring(0, 100))
                })
                Log.d("AdsManager", "$tagAds onAdDisplayFailed: ${error.message}")
                isReadyShowAds.value = Status.NONE
                onShowFailed(error.message)
            }

        })
        Log.d("AdsManager", "$tagAds loadAds")
        isReadyShowAds.value = Status.LOADING
        ads.loadAd()
    }

    override fun showAds(layout: FrameLayout?) {
        super.showAds(layout)
        // This is false when no load has succeeded or the loaded ad is no longer ready, and either
        // case reports a show failure.
        if (ads?.isReady == true) {
            ads?.showAd()
        } else {
            isReadyShowAds.value = Status.NONE
            onShowFailed("Ads are not ready")
        }
    }

    private fun onPaidAdEvent(ad: MaxAd) {
        Log.d("AdsManager", "${tagAds} onPaidEvent${Gson().toJson(ad.revenue)}")
        // The activity is passed along with the ad for revenue tracking.
        RevenueTracker.trackMaxRevenue(activity, ad)
    }
}
