/*
 * Loads and shows a full-screen app-open ad for one ad unit, retrying failed loads with growing
 * delays and reporting each outcome through the base class hooks. loadAds sets the shared
 * isReadyShowAds status to LOADING. The load callback then either stores the ad and moves to
 * LOADED, or, once retries run out, moves to ERROR. A loaded ad gets one reusable
 * FullScreenListener and a paid-event listener that forwards revenue to RevenueTracker. showAds
 * only has effect after a load has stored an ad. The listener then resets the status to NONE and
 * sets AppOpenAdsManager.isAdOtherShowFullScreen while the ad is on screen.
 */
package com.brinedor.proxpurchase

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.FrameLayout
import com.google.ads.pro.application.AppOpenAdsManager
import com.google.ads.pro.base.InterstitialAds
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

/**
 * maxRetries counts the extra loads allowed after the first failure, so with 0 a single failure is
 * final.
 */
internal class AppOpenAds(activity: Activity, adsId: String, private val maxRetries: Int, private val tag: String) : InterstitialAds<AppOpenAd>(activity, adsId) {
    /**
     * retryAttempt is a Double so it feeds pow and min directly. It returns to zero on success and
     * after the final failure, so each new load cycle starts from the shortest delay.
     */
    private var retryAttempt = 0.0
    private var fullScreenCallback: FullScreenListener? = null
    override fun loadAds() {
        super.loadAds()
        val request = AdRequest.Builder().build()
        Log.d(TAG, "$tag loadAds")
        isReadyShowAds.value = InterstitialAds.Status.LOADING
        AppOpenAd.load(
            activity,
            adsId,
            request,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    Log.d(
                        TAG,
                        tag + " onAdLoaded (" + retryAttempt + "): " + ad.responseInfo.mediationAdapterClassName
                    )
                    // The listener is created once and shared by every ad this instance loads, so
                    // reloading does not allocate another.
                    if (fullScreenCallback == null) {
                        fullScreenCallback = FullScreenListener()
                    }
                    ad.fullScreenContentCallback = fullScreenCallback
                    ad.onPaidEventListener =
                        OnPaidEventListener { adValue: AdValue ->
                            Log.d(TAG, "$tag onPaidEvent")
                            RevenueTracker.trackAdmobRevenue(
                                activity,
                                adValue,
                                ad.responseInfo.toString(),
                                adsId
                            )
                        }
                    // The ad is stored before the status becomes LOADED and onLoadSuccess runs, so
                    // code reacting to either finds it in place.
                    setAds(this@AppOpenAds, ad)
                    retryAttempt = 0.0
                    isReadyShowAds.value = InterstitialAds.Status.LOADED
                    onLoadSuccess()
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    val bundle = Bundle()
                    bundle.putString("error_ads", tag)
                    bundle.putString("error_id_ads", adsId)
                    bundle.putString("error_event", "onAdFailedToLoad")
                    bundle.putInt("error_code", loadAdError.code)
                    // Messages are cut to at most 100 characters before going to Analytics; a
                    // 150-character message keeps only its first 100.
                    val errorMessage =
                        if (loadAdError.message.length < 100) loadAdError.message else loadAdError.message.substring(0, 100)
                    bundle.putString("error_message", errorMessage)
                    Firebase.analytics.logEvent("DEV_ads_error", bundle)
                    Log.d(
                        TAG,
                        tag + " onAdFailedToLoad (" + retryAttempt + "): " + loadAdError.message
                    )
                    // With maxRetries 2, the first and second failures schedule reloads and the
                    // third reports an error, so at most three loads run per cycle.
                    if (maxRetries > retryAttempt) {
                        retryAttempt++
                        // Exponential backoff, capped at 3^6 seconds
                        val delayMillis =
                            TimeUnit.SECONDS.toMillis(3.0.pow(min(6.0, retryAttempt)).toLong())
                        // The reload is posted to the main looper so loadAds runs on the UI
                        // thread. Meanwhile the status stays LOADING and onLoadFailed is not
                        // called.
                        val handler = Handler(Looper.getMainLooper())
                        handler.postDelayed({ loadAds() }, delayMillis)
                    } else {
                        retryAttempt = 0.0
                        isReadyShowAds.value = InterstitialAds.Status.ERROR
                        onLoadFailed(loadAdError.message)
                    }
                }
            })
    }

    /**
     * The ad is shown over the activity rather than inside viewGroup, and nothing beyond super
     * happens until a load has stored an ad.
     */
    override fun showAds(viewGroup: FrameLayout?) {
        super.showAds(viewGroup)
        if (ads != null) {
            ads!!.show(activity)
        }
    }

    /**
     * Turns the ad's full-screen events into status changes and base class hooks. Both showing and
     * failing to show set the status to NONE, so the same ad is not reported as ready again.
     */
    private inner class FullScreenListener : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            AdsLogger.log(StringBuilder(), tag, " onAdDismissedFullScreenContent", TAG)
            // The shared flag is cleared only on dismissal, so it stays true for the whole time
            // the ad is on screen.
            AppOpenAdsManager.isAdOtherShowFullScreen = false
            onAdClosed()
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            val bundle = Bundle()
            bundle.putString("error_ads", tag)
            bundle.putString("error_id_ads", adsId)
            bundle.putString("error_event", "onAdFailedToShowFullScreenContent")
            bundle.putInt("error_code", adError.code)
            val errorMessage =
                if (adError.message.length < 100) adError.message else adError.message.substring(0, 100)
            bundle.putString("error_message", errorMessage)
            Firebase.analytics.logEvent("DEV_ads_error", bundle)
            Log.d(TAG, "$tag onAdFailedToShowFullScreenContent: " + adError.message)
            isReadyShowAds.value = InterstitialAds.Status.NONE
            onShowFailed(adError.message)
        }

        override fun onAdShowedFullScreenContent() {
            AdsLogger.log(StringBuilder(), tag, " onAdShowedFullScreenContent", TAG)
            AppOpenAdsManager.isAdOtherShowFullScreen = true
            isReadyShowAds.value = InterstitialAds.Status.NONE
            onShowSuccess()
        }

        override fun onAdClicked() {
            AdsLogger.log(StringBuilder(), tag, " onAdClicked", TAG)
        }

        override fun onAdImpression() {
            AdsLogger.log(StringBuilder(), tag, " onAdImpression", TAG)
        }
    }

    companion object {
        private const val TAG = "AdsManager"

        /**
         * Lets the anonymous load callback write the base class ads field of the given instance.
         */
        private fun setAds(provider: AppOpenAds, ads: AppOpenAd?) {
            provider.ads = ads
        }
    }
}
