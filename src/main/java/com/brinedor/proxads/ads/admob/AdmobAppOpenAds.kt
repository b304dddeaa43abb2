/*
 * Loads a portrait app open ad through the Google Mobile Ads SDK and shows it full screen over the
 * activity. A loaded ad is stored in the inherited ads field, and results go to the base class
 * through onLoadSuccess, onLoadFailed, onShowSuccess, onShowFailed and onAdClosed. A failed load
 * is retried with exponential backoff on the main thread until maxRetryAttempt is used up. While
 * the ad is on screen, AppOpenAdsManager is told another ad is showing full screen. Paid events go
 * to ProxAds, and load or show errors are logged to Firebase Analytics as DEV_ads_error. loadAds
 * must succeed before showAds has anything to show.
 */
package com.brinedor.proxads.ads.admob

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.FrameLayout
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.brinedor.proxads.DEFAULT_MAX_RETRY_ATTEMPT
import com.brinedor.proxads.TAG_LOG_ADS
import com.brinedor.proxads.ads.ProxAds
import com.brinedor.proxads.ads.application.AppOpenAdsManager
import com.brinedor.proxads.ads.base.InterstitialAds
import java.util.concurrent.TimeUnit
import kotlin.math.pow

internal class AdmobAppOpenAds(
    activity: Activity,
    adsId: String,
    private val maxRetryAttempt: Int = DEFAULT_MAX_RETRY_ATTEMPT,
    private val tagAds: String = "AdmobAppOpen"
) : InterstitialAds<AppOpenAd>(activity, adsId) {

    /**
     * Double so it can feed pow directly. It counts retries in the current load cycle and is reset
     * to 0 on success or when retries run out.
     */
    private var retryAttempt = 0.0
    /**
     * Lazy, so one listener instance is reused for every ad this object loads.
     */
    private val admobPaidEventCallback by lazy { AdmobPaidEventCallback() }
    private val admobAppOpenCallback by lazy { AdmobAppOpenCallback() }

    override fun loadAds() {
        val request = AdRequest.Builder().build()
        Log.d(TAG_LOG_ADS, "$tagAds loadAds")
        AppOpenAd.load(
            activity, adsId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(appOpenAd: AppOpenAd) {
                    Log.d(
                        TAG_LOG_ADS,
                        "$tagAds onAdLoaded ($retryAttempt): " + appOpenAd.responseInfo.mediationAdapterClassName
                    )
                    // Callbacks are attached before ads is set and onLoadSuccess runs, so an ad
                    // shown from inside onLoadSuccess already reports its events.
                    appOpenAd.fullScreenContentCallback = admobAppOpenCallback
                    appOpenAd.onPaidEventListener = admobPaidEventCallback
                    ads = appOpenAd
                    retryAttempt = 0.0
                    onLoadSuccess()
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    val bundle = Bundle()
                    bundle.putString("error_ads", tagAds)
                    bundle.putString("error_id_ads", adsId)
                    bundle.putString("error_event", "onAdFailedToLoad")
                    bundle.putString("error_message", loadAdError.message)
                    // Every load failure is logged, including those that are retried.
                    Firebase.analytics.logEvent("DEV_ads_error", bundle)
                    Log.d(TAG_LOG_ADS, "$tagAds onAdFailedToLoad ($retryAttempt): ${loadAdError.message}")
                    // With maxRetryAttempt 1, the first failure finds 0 < 1, raises retryAttempt
                    // to 1 and waits 3^1 = 3 s. The next failure finds 1 < 1 false and reports
                    // failure. The exponent is capped at 6, so the delay never exceeds 3^6 = 729
                    // s.
                    if (maxRetryAttempt > retryAttempt) {
                        retryAttempt++
                        val delayMillis =
                            TimeUnit.SECONDS.toMillis(3.0.pow(6.0.coerceAtMost(retryAttempt)).toLong())
                        // The retry is posted to the main looper, so loadAds runs on the main
                        // thread whatever thread delivered the failure.
                        val handler = Handler(Looper.getMainLooper())
                        handler.postDelayed({ loadAds() }, delayMillis)
                    } else {
                        // Resetting gives the next loadAds call a full retry budget.
                        retryAttempt = 0.0
                        onLoadFailed(loadAdError.message)
                    }
                }
            }
        )
    }

    override fun showAds(container: FrameLayout?) {
        // The container is not used, because the ad is shown over the whole activity. When ads is
        // null, only the base class runs.
        super.showAds(container)
        if (ads != null) {
            ads?.show(activity)
        }
    }

    private inner class AdmobPaidEventCallback : OnPaidEventListener {
        override fun onPaidEvent(adValue: AdValue) {
            Log.d(TAG_LOG_ADS, "$tagAds onPaidEvent")
            ProxAds.getInstance().logAdmobPaidEvent(activity, adValue)
        }
    }

    private inner class AdmobAppOpenCallback : FullScreenContentCallback() {
        override fun onAdShowedFullScreenContent() {
            Log.d(TAG_LOG_ADS, "$tagAds onAdShowedFullScreenContent")
            // Set true here and false on dismissal, so the flag covers exactly the time the ad is
            // on screen.
            AppOpenAdsManager.setAdOtherShowFullScreen(true)
            onShowSuccess()
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            val bundle = Bundle()
            bundle.putString("error_ads", tagAds)
            bundle.putString("error_id_ads", adsId)
            bundle.putString("error_event", "onAdFailedToShowFullScreenContent")
            bundle.putString("error_message", adError.message)
            Firebase.analytics.logEvent("DEV_ads_error", bundle)
            Log.d(TAG_LOG_ADS, "$tagAds onAdFailedToShowFullScreenContent: ${adError.message}")
            // The ad stays in ads after a failed show, and the full-screen flag is not changed.
            onShowFailed(adError.message)
        }

        override fun onAdDismissedFullScreenContent() {
            Log.d(TAG_LOG_ADS, "$tagAds onAdDismissedFullScreenContent")
            AppOpenAdsManager.setAdOtherShowFullScreen(false)
            onAdClosed()
        }

        override fun onAdClicked() {
            Log.d(TAG_LOG_ADS, "$tagAds onAdClicked")
        }

        override fun onAdImpression() {
            Log.d(TAG_LOG_ADS, "$tagAds onAdImpression")
        }

    }
}
