/*
 * Loads and shows an AdMob interstitial, reporting progress through the inherited isReadyShowAds
 * state and the base class hooks onLoadSuccess, onLoadFailed, onShowSuccess, onShowFailed and
 * onAdClosed. loadAds sets LOADING and starts a request. A successful load attaches the reused
 * FullScreenListener and a paid-event revenue tracker, stores the ad and sets LOADED. A failed
 * load logs an analytics event and retries on the main thread with growing delays until maxRetries
 * is reached, then sets ERROR. showAds presents the stored ad, and the listener then updates the
 * shared full-screen flag and resets the status to NONE.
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
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.firebase.analytics.ktx.analytics
import java.util.concurrent.TimeUnit
import kotlin.math.pow

/**
 * maxRetries bounds how many reloads follow a failure. tag prefixes every log line and is sent as
 * the error_ads analytics parameter.
 */
class ProxInterstitialAds(activity: Activity, adId: String, val maxRetries: Int, val tag: String): InterstitialAds<InterstitialAd>(activity,adId) {

    /**
     * Created on the first successful load and reused for every later ad, so one instance handles
     * callbacks from all loads.
     */
    var fullScreenListener: FullScreenListener? = null
    /**
     * Counts retries since the last success or final failure, and is reset to 0 on both outcomes.
     * It is a Double so it can feed pow directly.
     */
    var retryCount : Double = 0.0

    override fun loadAds() {
        super.loadAds()
        val adRequest: AdRequest = AdRequest.Builder().build()

        Log.d("AdsManager", "$tag loadAds")

        // Set before the request is sent, so observers see LOADING while a load or retry is
        // pending.
        isReadyShowAds.value = Status.LOADING
        InterstitialAd.load(activity,adsId,adRequest,object : InterstitialAdLoadCallback(){
            override fun onAdLoaded(ad: InterstitialAd) {
                Log.d(
                    "AdsManager", "$tag onAdLoaded ($retryCount): ${ad.responseInfo.mediationAdapterClassName}"
                )
                if(fullScreenListener==null) fullScreenListener = FullScreenListener()
                ad.fullScreenContentCallback = fullScreenListener
                // Each paid event passes the ad value, the response info text and the ad unit id
                // to RevenueTracker.
                ad.onPaidEventListener = OnPaidEventListener {
                    Log.d("AdsManager", "$tag onPaidEvent")
                    RevenueTracker.trackAdmobRevenue(activity,it,ad.responseInfo.toString(),adsId)
                }
                // Stored before LOADED is published, so code reacting to LOADED finds the ad ready
                // to show.
                this@ProxInterstitialAds.ads = ad
                retryCount = 0.0
                isReadyShowAds.value = Status.LOADED
                onLoadSuccess()
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                with(com.google.firebase.ktx.Firebase.analytics){
                    val params = Bundle().apply {
                        putString("error_ads",tag)
                        putString("error_id_ads",adsId)
                        putString("error_event","onAdFailedToLoad")
                        putInt("error_code",loadAdError.code)
                        // Firebase Analytics caps string parameter values at 100 characters, so a
                        // 250-character message is sent as only its first 100.
                        putString("error_message",if(loadAdError.message.length < 100) loadAdError.message else loadAdError.message.substring(0,100))
                    }

                    logEvent("DEV_ads_error",params)
                }

                Log.d(
                    "AdsManager", "$tag onAdFailedToLoad ($retryCount): ${loadAdError.message}"
                )

                // With maxRetries 3, failures at retryCount 0, 1 and 2 schedule reloads after 3, 9
                // and 27 seconds, and the next failure takes the else branch. From the sixth retry
                // on, the delay stays at 729 seconds.
                if (maxRetries > retryCount) {
                    retryCount++
                    // back off exponentially: 3^retry seconds, exponent capped at 6
                    val delaySeconds = 3.0.pow(6.0.coerceAtMost(retryCount)).toLong()
                    val delayMillis = TimeUnit.SECONDS.toMillis(delaySeconds)
                    // Posting to the main looper runs the reload on the main thread, whichever
                    // thread delivered the failure.
                    Handler(Looper.getMainLooper()).postDelayed(Runnable { retryLoad() }, delayMillis)
                }else {
                    // Reset so that a later call to loadAds starts a fresh retry sequence.
                    retryCount = 0.0
                    isReadyShowAds.value = Status.ERROR
                    onLoadFailed(loadAdError.message)
                }
            }

            // Calls the outer loadAds, which runs super.loadAds again and builds a new request.
            private fun retryLoad(){
                loadAds()
            }
        })

    }

    /**
     * Nothing is shown when no ad has loaded. layout is only passed on to super.
     */
    override fun showAds(layout: FrameLayout?) {
        super.showAds(layout)
        ads?.show(activity)
    }

    //ads full screen listener

    inner class FullScreenListener : FullScreenContentCallback(){
        override fun onAdClicked() {
            Log.d("AdsManager", "$tag onAdClicked")
        }

        override fun onAdDismissedFullScreenContent() {
            Log.d("AdsManager", "$tag onAdDismissedFullScreenContent")
            // Clears the shared AppOpenAdsManager flag that was set when this ad showed.
            AppOpenAdsManager.isAdOtherShowFullScreen = false
            onAdClosed()
        }
        override fun onAdFailedToShowFullScreenContent(adError: AdError) {

            with(com.google.firebase.ktx.Firebase.analytics){
                val params = Bundle().apply {
                    putString("error_ads",tag)
                    putString("error_id_ads",adsId)
                    putString("error_event","onAdFailedToShowFullScreenContent")
                    putInt("error_code",adError.code)
                    putString("error_message",if(adError.message.length < 100) adError.message else adError.message.substring(0,100))
                }

                logEvent("DEV_ads_error",params)
            }

            Log.d(
                "AdsManager", "$tag onAdFailedToShowFullScreenContent: ${adError.message}"
            )

            // Falls back to NONE rather than ERROR because the load succeeded but the show did
            // not. ads is not cleared here.
            isReadyShowAds.value = Status.NONE
            onShowFailed(adError.message)

        }
        override fun onAdImpression() {
            Log.d("AdsManager", "$tag onAdImpression")
        }
        override fun onAdShowedFullScreenContent() {
            Log.d("AdsManager", "$tag onAdShowedFullScreenContent")
            AppOpenAdsManager.isAdOtherShowFullScreen = true
            // Only ad ids known to AdmobManager update the shared lastInterstitialShowTime
            // timestamp.
            if (AdmobManager.getInstance().containsAds(adsId)) {
                AdsManager.lastInterstitialShowTime = System.currentTimeMillis()
            }
            // An AdMob interstitial shows only once, so the status drops to NONE until loadAds
            // runs again.
            isReadyShowAds.value = Status.NONE
            onShowSuccess()
        }
    }

}
