/*
 * Loads and shows an AppLovin MAX rewarded ad through the InterstitialAds base class and reports
 * progress in isReadyShowAds. loadAds takes the MAX instance for the unit id, attaches revenue and
 * event listeners, sets LOADING and starts the load. The ads field is filled only on a successful
 * load. Failed loads are retried after growing delays until maxRetries is used up, and only then
 * do ERROR and onLoadFailed follow. AppOpenAdsManager.isAdOtherShowFullScreen is true from display
 * until the ad is hidden, and rewards are passed to onGetReward.
 */
package com.brinedor.proxpurchase

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.google.ads.pro.application.AppOpenAdsManager
import com.google.ads.pro.base.InterstitialAds
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import java.util.concurrent.TimeUnit
import kotlin.math.pow

class AppLovinRewardedAds(
    activity: Activity,
    adsId: String,
    private val maxRetries: Int,
    private val tagAds: String,
) : InterstitialAds<MaxRewardedAd>(activity, adsId) {

    /**
     * Counts consecutive failed loads as a Double so it can go straight into pow; it resets on
     * success and after giving up.
     */
    private var retryCount = 0.0

    override fun loadAds() {
        super.loadAds()
        // The listener captures this local instance and copies it into the field only when the
        // load succeeds.
        val ads = MaxRewardedAd.getInstance(adsId, activity)
        ads.setRevenueListener {
            Log.d("AdsManager", "$tagAds onPaidEvent${it.revenue}")
            RevenueTracker.trackMaxRevenue(activity, it)
        }
        ads.setListener(object : MaxRewardedAdListener {
            override fun onAdHidden(ad: MaxAd) {
                Log.d("AdsManager", "$tagAds onAdHidden")
                AppOpenAdsManager.isAdOtherShowFullScreen = false
                onAdClosed()
            }

            override fun onAdDisplayed(ad: MaxAd) {
                Log.d("AdsManager", "$tagAds onAdDisplayed")
                AppOpenAdsManager.isAdOtherShowFullScreen = true
                // A shown ad is used up, so the state drops to NONE instead of staying LOADED.
                isReadyShowAds.value = Status.NONE
                onShowSuccess()
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                val bundle = Bundle()
                bundle.putString("error_ads", tagAds)
                bundle.putString("error_id_ads", adsId)
                bundle.putString("error_event", "onAdLoadFailed")
                bundle.putInt("error_code", error.code)
                val errorMessage = if (error.message.length < 100) error.message else error.message.substring(0, 100)
                bundle.putString("error_message", errorMessage)
                Firebase.analytics.logEvent("DEV_ads_error", bundle)
                Log.d("AdsManager", "$tagAds onAdLoadFailed ($retryCount): ${error.message}")
                // With maxRetries 3, failures one to three schedule retries after 3, 9 and 27
                // seconds, and the fourth resets the count and reports ERROR; if maxRetries is 0
                // or less, the range is empty and the first failure is reported.
                if (retryCount.toInt() in 0 until maxRetries) {
                    retryCount++
                    // Exponential backoff: 3^retryCount seconds, capped at 3^6
                    val delayMillis = TimeUnit.SECONDS.toMillis(3.0.pow(minOf(retryCount, 6.0)).toLong())
                    // The retry runs loadAds again, which attaches the listeners again and sets
                    // LOADING; returning here skips the ERROR state while a retry is pending.
                    Handler(Looper.getMainLooper()).postDelayed({ loadAds() }, delayMillis)
                    return
                } else {
                    retryCount = 0.0
                }
                isReadyShowAds.value = Status.ERROR
                onLoadFailed(error.message)
            }

            override fun onAdClicked(ad: MaxAd) {
                Log.d("AdsManager", "$tagAds onAdClicked")
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                val bundle = Bundle()
                bundle.putString("error_ads", tagAds)
                bundle.putString("error_id_ads", adsId)
                bundle.putString("error_event", "onAdDisplayFailed")
                bundle.putInt("error_code", error.code)
                val errorMessage = if (error.message.length < 100) error.message else error.message.substring(0, 100)
                bundle.putString("error_message", errorMessage)
                Firebase.analytics.logEvent("DEV_ads_error", bundle)
                Log.d("AdsManager", "$tagAds onAdDisplayFailed: ${error.message}")
                isReadyShowAds.value = Status.NONE
                onShowFailed(error.message)
            }

            override fun onAdLoaded(ad: MaxAd) {
                Log.d("AdsManager", "$tagAds onAdLoaded ${ad.revenue}")
                // Also runs for retried loads, and clearing retryCount gives a later failure the
                // full set of retries again.
                this@AppLovinRewardedAds.ads = ads
                retryCount = 0.0
                isReadyShowAds.value = Status.LOADED
                onLoadSuccess()
            }

            override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
                Log.d("AdsManager", "$tagAds onUserRewarded: amount=${reward.amount}, label=${reward.label}")
                onGetReward(reward.amount, reward.label)
            }

            @Deprecated("Deprecated in Java")
            override fun onRewardedVideoStarted(ad: MaxAd) {
                Log.d("AdsManager", "$tagAds onRewardedVideoStarted")
            }

            @Deprecated("Deprecated in Java")
            override fun onRewardedVideoCompleted(ad: MaxAd) {
                Log.d("AdsManager", "$tagAds onRewardedVideoCompleted")
            }
        })
        Log.d("AdsManager", "$tagAds loadAds")
        // LOADING is set before loadAd so that a quick callback can overwrite it with LOADED or
        // ERROR.
        isReadyShowAds.value = Status.LOADING
        ads.loadAd()
        turnOffAutoReloadAfterShowSuccess()
    }

    override fun showAds(adsContainer: FrameLayout?) {
        super.showAds(adsContainer)
        val adsRef = ads
        // Shows only a loaded instance that MAX reports as ready; otherwise the failure goes
        // through onShowFailed with state NONE instead of starting a load.
        if (adsRef != null && adsRef.isReady) {
            adsRef.showAd()
        } else {
            isReadyShowAds.value = Status.NONE
            onShowFailed("Ads are not ready")
        }
    }
}
