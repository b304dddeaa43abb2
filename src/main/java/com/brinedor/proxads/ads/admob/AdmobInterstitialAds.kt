/*
 * Loads an AdMob interstitial for the given ad unit, retries failed loads with growing delays, and
 * shows the ad on request. A successful load attaches two lazily created listeners, stores the ad
 * in the inherited ads field and calls onLoadSuccess. Failures are logged to Firebase Analytics
 * and, once retries run out, reported through onLoadFailed. Events from the shown ad update the
 * AppOpenAdsManager full-screen flag and go to the base hooks onShowSuccess, onShowFailed and
 * onAdClosed, while paid events go to ProxAds. retryAttempt is the only state carried from one
 * load attempt to the next.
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
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.brinedor.proxads.DEFAULT_MAX_RETRY_ATTEMPT
import com.brinedor.proxads.ads.ProxAds
import com.brinedor.proxads.ads.application.AppOpenAdsManager
import com.brinedor.proxads.ads.base.InterstitialAds
import java.util.concurrent.TimeUnit
import kotlin.math.pow

class AdmobInterstitialAds @JvmOverloads constructor(
    activity: Activity,
    adsId: String,
    private var maxRetryAttempt: Int = DEFAULT_MAX_RETRY_ATTEMPT,
    private var tagAds: String = "AdmobInterstitial"
) : InterstitialAds<InterstitialAd>(activity, adsId) {

    private var admobInterstitialCallback: AdmobInterstitialCallback? = null
    private var admobPaidEventCallback: AdmobPaidEventCallback? = null
    /**
     * Count of failed loads in the current round, kept as a Double so it can feed pow directly; it
     * is reset to 0 on success and when retries are exhausted.
     */
    private var retryAttempt = 0.0

    override fun loadAds() {
        val adRequest = AdRequest.Builder().build()
        Log.d("adsmanager", "$tagAds loadAds")
        InterstitialAd.load(activity, adsId, adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                Log.d("adsmanager", "$tagAds onAdLoaded ($retryAttempt): ${interstitialAd.responseInfo.mediationAdapterClassName}")
                // The getters create each listener only once, so every reload reuses the same
                // callback objects.
                interstitialAd.fullScreenContentCallback = getAdmobInterstitialCallback()
                interstitialAd.onPaidEventListener = getAdmobPaidEventCallback()
                ads = interstitialAd
                retryAttempt = 0.0
                onLoadSuccess()
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                val bundle = Bundle()
                bundle.putString("error_ads", tagAds)
                bundle.putString("error_id_ads", adsId)
                bundle.putString("error_event", "onAdFailedToLoad")
                bundle.putString("error_message", loadAdError.message)
                Firebase.analytics.logEvent("DEV_ads_error", bundle)

                Log.d("adsmanager", "$tagAds onAdFailedToLoad ($retryAttempt): ${loadAdError.message}")
                // The Int limit is compared with the Double counter: with maxRetryAttempt 3,
                // failures 1 to 3 schedule a retry and the fourth falls to the else branch.
                if (maxRetryAttempt > retryAttempt) {
                    retryAttempt++

                    // Back off exponentially: 3^attempt seconds, capped at 3^6
                    val delayMillis =
                        TimeUnit.SECONDS.toMillis(3.0.pow(6.0.coerceAtMost(retryAttempt)).toLong())

                    // The counter is raised before the delay is computed, so the first retry waits
                    // 3^1 = 3 s (3000 ms), the second 9 s, and from the sixth on 3^6 = 729 s. The
                    // retry is posted on the main looper and calls loadAds again from scratch.
                    val handler = Handler(Looper.getMainLooper())
                    handler.postDelayed({
                        loadAds()
                    }, delayMillis)
                } else {
                    // Resetting here lets a later call to loadAds start a fresh round of retries.
                    retryAttempt = 0.0
                    onLoadFailed(loadAdError.message)
                }
            }
        })
    }

    /**
     * Shows the loaded interstitial ad, if any.
     * @param container ad container
     */
    override fun showAds(container: FrameLayout?) {
        // The base hook runs first; because of the safe call, nothing is shown when no ad has
        // loaded.
        super.showAds(container)
        ads?.show(activity)
    }

    private fun getAdmobInterstitialCallback(): AdmobInterstitialCallback? {
        if (admobInterstitialCallback == null) {
            admobInterstitialCallback = AdmobInterstitialCallback()
        }
        return admobInterstitialCallback
    }

    private fun getAdmobPaidEventCallback(): AdmobPaidEventCallback? {
        if (admobPaidEventCallback == null) {
            admobPaidEventCallback = AdmobPaidEventCallback()
        }
        return admobPaidEventCallback
    }

    private inner class AdmobInterstitialCallback : FullScreenContentCallback() {

        override fun onAdImpression() {
            Log.d("adsmanager", "$tagAds onAdImpression")
        }

        override fun onAdShowedFullScreenContent() {
            Log.d("adsmanager", "$tagAds onAdShowedFullScreenContent")
            // The flag stays true while this interstitial covers the screen and is cleared on
            // dismissal below.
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

            Log.d("adsmanager", "$tagAds onAdFailedToShowFullScreenContent: ${adError.message}")
            onShowFailed(adError.message)
        }

        override fun onAdDismissedFullScreenContent() {
            Log.d("adsmanager", "$tagAds onAdDismissedFullScreenContent")
            AppOpenAdsManager.setAdOtherShowFullScreen(false)
            onAdClosed()
        }

        override fun onAdClicked() {
            Log.d("adsmanager", "$tagAds onAdClicked")
        }

    }

    private inner class AdmobPaidEventCallback : OnPaidEventListener{
        override fun onPaidEvent(adValue: AdValue) {
            Log.d("adsmanager", "$tagAds onPaidEvent")
            // Revenue values are handed to the ProxAds singleton together with the activity.
            ProxAds.getInstance().logAdmobPaidEvent(activity, adValue)
        }

    }
}
