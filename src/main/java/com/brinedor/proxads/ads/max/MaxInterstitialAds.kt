/*
 * Loads and shows an AppLovin MAX interstitial through the InterstitialAds base, mapping each SDK
 * listener event to the matching load, show or close callback. Every loadAds call creates a new
 * MaxInterstitialAd and publishes it to ads only from onAdLoaded, and showAds plays that ad if the
 * SDK reports it ready. Load failures are logged to Firebase Analytics and retried from the main
 * looper with a growing delay until maxRetryAttempt is reached. Display and hide events toggle the
 * full-screen flag in AppOpenAdsManager.
 */
package com.brinedor.proxads.ads.max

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
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.brinedor.proxads.DEFAULT_MAX_RETRY_ATTEMPT
import com.brinedor.proxads.R
import com.brinedor.proxads.ads.ProxAds
import com.brinedor.proxads.ads.application.AppOpenAdsManager
import com.brinedor.proxads.ads.base.InterstitialAds
import java.util.concurrent.TimeUnit
import kotlin.math.pow

class MaxInterstitialAds(
    activity: Activity,
    adsId: String,
    private val maxRetryAttempt: Int = DEFAULT_MAX_RETRY_ATTEMPT,
    private val tagAds: String = "MaxInterstitial"
) : InterstitialAds<MaxInterstitialAd>(activity, adsId){

    /**
     * Number of retries in the current load cycle, kept as a Double for the pow-based delay;
     * zeroed on success and after the final failure.
     */
    private var retryAttempt = 0.0

    override fun loadAds() {
        val maxInterstitialAd = MaxInterstitialAd(adsId, activity)
        maxInterstitialAd.setRevenueListener {
            Log.d("adsmanager", "$tagAds onPaidEvent")
            ProxAds.instance.logMaxPaidEvent(activity, it)
        }
        maxInterstitialAd.setListener(object : MaxAdListener{
            override fun onAdLoaded(ad: MaxAd) {
                Log.d("adsmanager", "$tagAds onAdLoaded ${ad.networkName}")
                // Until this point ads still holds any interstitial loaded earlier, so a reload in
                // progress does not hide it from showAds.
                this@MaxInterstitialAds.ads = maxInterstitialAd
                retryAttempt = 0.0
                onLoadSuccess()
            }

            override fun onAdDisplayed(ad: MaxAd) {
                Log.d("adsmanager", "$tagAds onAdDisplayed")
                // Set for as long as the interstitial is on screen and cleared in onAdHidden.
                AppOpenAdsManager.setAdOtherShowFullScreen(true)
                onShowSuccess()
            }

            override fun onAdHidden(ad: MaxAd) {
                Log.d("adsmanager", "$tagAds onAdHidden")
                AppOpenAdsManager.setAdOtherShowFullScreen(false)
                onAdClosed()
            }

            override fun onAdClicked(ad: MaxAd) {
                Log.d("adsmanager", "$tagAds onAdClicked")
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                val bundle = Bundle()
                bundle.putString("error_ads", tagAds)
                bundle.putString("error_id_ads", adsId)
                bundle.putString("error_event", "onAdLoadFailed")
                bundle.putString("error_message", error.message)
                Firebase.analytics.logEvent("DEV_ads_error", bundle)
                Log.d("adsmanager", "$tagAds onAdLoadFailed ($retryAttempt): ${error.message}")
                // The Double counter is compared with the Int limit and raised before the delay is
                // computed, so the first retry waits 3^1 = 3 s, the second 9 s, and the sixth and
                // later 3^6 = 729 s.
                if (maxRetryAttempt>retryAttempt){
                    retryAttempt++
                    // Exponential backoff, capped at 3^6 seconds
                    val delayMillis =
                        TimeUnit.SECONDS.toMillis(3.0.pow(6.0.coerceAtMost(retryAttempt)).toLong())
                    Handler(Looper.getMainLooper()).postDelayed(
                        {
                            loadAds()
                        },
                        delayMillis
                    )
                }else{
                    // Resetting here lets a later outside call to loadAds begin a new cycle with
                    // short delays again.
                    retryAttempt = 0.0
                    onLoadFailed(error.message)
                }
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

        })

        Log.d("adsmanager", "$tagAds loadAds")
        maxInterstitialAd.loadAd()
    }

    override fun showAds(container: FrameLayout?) {
        super.showAds(container)
        // Also false when no ad has loaded, because ads is then null.
        if (ads?.isReady == true) {
            ads?.showAd()
        } else {
            onShowFailed(activity.getString(R.string._ads_are_not_ready))
        }
    }

}
