/*
 * Loads and shows an AppLovin MAX app-open ad through the InterstitialAds base, turning SDK
 * listener events into the base's load and show callbacks. Each loadAds call builds a fresh
 * MaxAppOpenAd, which is stored in ads only once it loads, so showAds works on the last ad that
 * loaded. Failed loads are retried on the main thread with growing delays counted by retryAttempt.
 * Display and hide events toggle a full-screen flag in AppOpenAdsManager.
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
import com.applovin.mediation.ads.MaxAppOpenAd
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.brinedor.proxads.DEFAULT_MAX_RETRY_ATTEMPT
import com.brinedor.proxads.R
import com.brinedor.proxads.ads.ProxAds
import com.brinedor.proxads.ads.application.AppOpenAdsManager
import com.brinedor.proxads.ads.base.InterstitialAds
import java.util.concurrent.TimeUnit
import kotlin.math.pow

class MaxAppOpenAds(
    activity: Activity,
    adsId: String,
    private val maxRetryAttempt: Int = DEFAULT_MAX_RETRY_ATTEMPT,
    private val tagAds: String = "MaxAppOpen",
) : InterstitialAds<MaxAppOpenAd>(activity, adsId){

    /**
     * Counts consecutive failed loads, kept as a Double so it feeds pow and coerceAtMost directly;
     * reset to 0 after a successful load and when retries run out, so each new load cycle starts
     * its backoff at 3 seconds.
     */
    private var retryAttempt = 0.0

    override fun loadAds() {
        val maxAppOpenAd = MaxAppOpenAd(adsId, activity)
        maxAppOpenAd.setRevenueListener {
            Log.d("adsmanager", "$tagAds onPaidEvent")
            ProxAds.instance.logMaxPaidEvent(activity, it)
        }
        maxAppOpenAd.setListener(object : MaxAdListener{
            override fun onAdLoaded(ad: MaxAd) {
                Log.d("adsmanager", "$tagAds onAdLoaded ${ad.networkName}")
                // The ad is published only after it loads, so a pending reload never replaces an
                // ad that is already ready.
                this@MaxAppOpenAds.ads = maxAppOpenAd
                retryAttempt = 0.0
                onLoadSuccess()
            }

            override fun onAdDisplayed(ad: MaxAd) {
                Log.d("adsmanager", "$tagAds onAdDisplayed")
                // Raised while this ad covers the screen and lowered again in onAdHidden; a failed
                // display leaves it untouched.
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
                // Every load failure, whether retried or final, is logged as a DEV_ads_error
                // analytics event with the tag, unit id and message.
                val bundle = Bundle()
                bundle.putString("error_ads", tagAds)
                bundle.putString("error_id_ads", adsId)
                bundle.putString("error_event", "onAdLoadFailed")
                bundle.putString("error_message", error.message)
                Firebase.analytics.logEvent("DEV_ads_error", bundle)

                Log.d("adsmanager", "$tagAds onAdLoadFailed ($retryAttempt): ${error.message}")
                // With a limit of 3, failures one to three retry after 3, 9 and 27 seconds and the
                // fourth reports onLoadFailed; a limit of 0 reports the first failure at once.
                if (maxRetryAttempt>retryAttempt){
                    retryAttempt++
                    // Exponential backoff, capped at 3^6 seconds
                    val delayMillis =
                        TimeUnit.SECONDS.toMillis(3.0.pow(6.0.coerceAtMost(retryAttempt)).toLong())
                    // Each retry calls loadAds again, which builds a new ad object and listener
                    // but keeps this counter.
                    Handler(Looper.getMainLooper()).postDelayed(
                        {
                            loadAds()
                        },
                        delayMillis
                    )
                }else{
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
        maxAppOpenAd.loadAd()
    }

    override fun showAds(container: FrameLayout?) {
        super.showAds(container)
        // A null ads, meaning nothing has loaded yet, also fails this check and is reported as a
        // show failure with the not-ready string.
        if (ads?.isReady == true) {
            ads?.showAd()
        } else {
            onShowFailed(activity.getString(R.string._ads_are_not_ready))
        }
    }

}
