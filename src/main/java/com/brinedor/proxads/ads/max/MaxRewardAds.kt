/*
 * Loads and shows an AppLovin MAX rewarded ad through the InterstitialAds base, forwarding load,
 * display, close and reward events to the base callbacks. loadAds registers revenue and ad
 * listeners, then requests an ad. A failed load is retried on the main looper with growing delays
 * until maxRetryAttempt retries have run, and only then reported as failed. retryAttempt is the
 * state shared across those retries and returns to zero on success or final failure. showAds shows
 * the ad only when it has loaded and is ready, and otherwise reports a show failure.
 */
package com.brinedor.proxads.ads.max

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
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.brinedor.proxads.DEFAULT_MAX_RETRY_ATTEMPT
import com.brinedor.proxads.R
import com.brinedor.proxads.ads.ProxAds
import com.brinedor.proxads.ads.application.AppOpenAdsManager
import com.brinedor.proxads.ads.base.InterstitialAds
import java.util.concurrent.TimeUnit
import kotlin.math.pow

class MaxRewardAds(
    activity: Activity,
    adsId: String,
    private val maxRetryAttempt: Int = DEFAULT_MAX_RETRY_ATTEMPT,
    private val tagAds: String = "MaxReward"
) : InterstitialAds<MaxRewardedAd>(activity, adsId) {
    /**
     * Kept as a Double so it feeds pow and coerceAtMost directly; it counts retries made in the
     * current load cycle.
     */
    private var retryAttempt = 0.0
    override fun loadAds() {
        val maxRewardAd = MaxRewardedAd.getInstance(adsId, activity)
        maxRewardAd.setRevenueListener { ad ->
            Log.d("adsmanager", "$tagAds onPaidEvent")
            ProxAds.getInstance().logMaxPaidEvent(activity, ad)
        }
        maxRewardAd.setListener(object : MaxRewardedAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                Log.d("adsmanager", "$tagAds onAdLoaded ${ad.networkName}")
                // ads is set only here, so showAds sees null until the first successful load.
                ads = maxRewardAd
                retryAttempt = 0.0
                onLoadSuccess()
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                val bundle = Bundle()
                bundle.putString("error_ads", tagAds)
                bundle.putString("error_id_ads", adsId)
                bundle.putString("error_event", "onAdLoadFailed")
                bundle.putString("error_message", error.message)
                Firebase.analytics.logEvent("DEV_ads_error", bundle)
                Log.d("adsmanager", "$tagAds onAdLoadFailed ($retryAttempt): ${error.message}")
                // With maxRetryAttempt 3, failures at counts 0, 1 and 2 schedule retries, and the
                // fourth failure reports onLoadFailed.
                if (maxRetryAttempt > retryAttempt) {
                    retryAttempt++
                    // Exponential backoff: 3^attempt seconds, exponent capped at 6
                    val delayMillis =
                        TimeUnit.SECONDS.toMillis(3.0.pow(6.0.coerceAtMost(retryAttempt)).toLong())
                    // The retry reruns the whole of loadAds, so the listeners are registered again
                    // before the new request.
                    Handler(Looper.getMainLooper()).postDelayed(
                        { loadAds() }, delayMillis
                    )
                } else {
                    // Reset so that a later loadAds call starts a fresh retry cycle.
                    retryAttempt = 0.0
                    onLoadFailed(error.message)
                }
            }

            override fun onAdDisplayed(ad: MaxAd) {
                Log.d("adsmanager", "$tagAds onAdDisplayed")
                // adOtherShowFullScreen stays true from display until onAdHidden clears it.
                AppOpenAdsManager.adOtherShowFullScreen = true
                onShowSuccess()
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                val bundle = Bundle()
                bundle.putString("error_ads", tagAds)
                bundle.putString("error_id_ads", adsId)
                bundle.putString("error_event", "onAdDisplayFailed")
                bundle.putString("error_message", error.message)
                Firebase.analytics.logEvent("DEV_ads_error", bundle)
                Log.d("adsmanager", "$tagAds onAdDisplayFailed: ${error.message}")
                onShowFailed(error.message)
            }

            override fun onAdClicked(ad: MaxAd) {
                Log.d("adsmanager", "$tagAds onAdClicked")
            }

            override fun onAdHidden(ad: MaxAd) {
                Log.d("adsmanager", "$tagAds onAdHidden")
                AppOpenAdsManager.adOtherShowFullScreen = false
                onAdClosed()
            }

            override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
                Log.d("adsmanager", "$tagAds onUserRewarded: amount=${reward.amount}, label=${reward.label}")
                // Reward amount and label are passed to the base as given by the SDK.
                onGetReward(reward.amount, reward.label)
            }

            override fun onRewardedVideoStarted(ad: MaxAd) {
                Log.d("adsmanager", "$tagAds onRewardedVideoStarted")
            }

            override fun onRewardedVideoCompleted(ad: MaxAd) {
                Log.d("adsmanager", "$tagAds onRewardedVideoCompleted")
            }
        })
        Log.d("adsmanager", tagAds + " loadAds")
        maxRewardAd.loadAd()
        turnOffAutoReloadAfterShowSuccess()
    }

    override fun showAds(container: FrameLayout?) {
        super.showAds(container)
        // isReady guards against an ad that loaded but can no longer be shown; failing either
        // check reports the not-ready string through onShowFailed.
        if (ads != null && ads!!.isReady) {
            ads!!.showAd()
        } else onShowFailed(activity.getString(R.string._ads_are_not_ready))
    }
}
