/*
 * Loads and shows one AppLovin MAX app-open ad as a full-screen interstitial on top of the
 * InterstitialAds base. loadAds builds a fresh MaxAppOpenAd, attaches a revenue listener and one
 * MaxAdListener, marks the status LOADING and starts the request. From then on the listener
 * callbacks drive isReadyShowAds and the base callbacks. Failed loads are logged to Firebase
 * Analytics and retried on the main looper with growing delays until maxRetries is used up.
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
import com.applovin.mediation.ads.MaxAppOpenAd
import com.google.ads.pro.application.AppOpenAdsManager
import com.google.ads.pro.base.InterstitialAds
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

class AppOpenInterstitialAds(
    activity: Activity,
    adsId: String,
    private val maxRetries: Int,
    private val tagAds: String,
) :
    InterstitialAds<MaxAppOpenAd>(activity, adsId) {
    /**
     * Within this class it is only called from onAdLoaded, so the field keeps the previous
     * instance until a new one has actually loaded.
     */
    private fun setAds(ads: MaxAppOpenAd?) {
        this.ads = ads
    }


    /**
     * Counts consecutive load failures. It is a Double so it can go straight into 3.0.pow, and it
     * is reset to 0 on success and when the retries run out.
     */
    private var retryCount = 0.0

    override fun loadAds() {
        super.loadAds()
        val ads = MaxAppOpenAd(
            adsId,
            activity
        )
        ads.setRevenueListener { ad -> reportPaidRevenue(ad) }
        ads.setListener(object : MaxAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                Log.d("AdsManager", "$tagAds onAdLoaded ${ad.networkName}")
                setAds(ads)
                retryCount = 0.0
                isReadyShowAds.value = Status.LOADED
                onLoadSuccess()
            }

            override fun onAdDisplayed(ad: MaxAd) {
                Log.d("AdsManager", "$tagAds onAdDisplayed")
                // The flag is set here and cleared in onAdHidden, so it covers the time between
                // display and hide.
                AppOpenAdsManager.isAdOtherShowFullScreen = true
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
                val bundle = Bundle()
                bundle.putString("error_ads", tagAds)
                bundle.putString("error_id_ads", adsId)
                bundle.putString("error_event", "onAdLoadFailed")
                bundle.putInt("error_code", error.code)
                // Messages of 100 or more characters are cut to their first 100, and shorter ones
                // pass through unchanged.
                bundle.putString(
                    "error_message",
                    if (error.message.length < 100) error.message else error.message.substring(0, 100)
                )
                Firebase.analytics.logEvent("DEV_ads_error", bundle)
                Log.d("AdsManager", "$tagAds onAdLoadFailed ($retryCount): ${error.message}")
                // With maxRetries = 3, failures one to three schedule reloads after 3 s, 9 s and
                // 27 s. The fourth failure finds retryCount at 3, which is not below 3, so it
                // resets the counter, marks ERROR and reports the failure. With more than six
                // retries the delay stays at 729 s.
                if (maxRetries.toDouble() > retryCount) {
                    retryCount++
                    // Thử lại sau 3^n giây, n tối đa là 6
                    val delayMillis =
                        TimeUnit.SECONDS.toMillis(3.0.pow(min(6.0, retryCount)).toLong())

                    val handler = Handler(Looper.getMainLooper())
                    // Each retry goes back through loadAds, so it builds a new MaxAppOpenAd with
                    // its own listener and sets the status back to LOADING.
                    handler.postDelayed({ loadAds() }, delayMillis)
                } else {
                    retryCount = 0.0
                    isReadyShowAds.value = Status.ERROR
                    onLoadFailed(error.message)
                }
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                val bundle = Bundle()
                bundle.putString("error_ads", tagAds)
                bundle.putString("error_id_ads", adsId)
                bundle.putString("error_event", "onAdDisplayFailed")
                bundle.putInt("error_code", error.code)
                bundle.putString(
                    "error_message",
                    if (error.message.length < 100) error.message else error.message.substring(0, 100)
                )
                Firebase.analytics.logEvent("DEV_ads_error", bundle)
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
        // A null ad, or one the SDK does not report ready, falls to the failure branch, which
        // reports "Ads are not ready" without starting a new load.
        if (this.ads?.isReady == true) {
            this.ads?.showAd()
        } else {
            isReadyShowAds.value = Status.NONE
            onShowFailed("Ads are not ready")
        }
    }

    private fun reportPaidRevenue(ad: MaxAd) {
        Log.d("AdsManager", tagAds + " onPaidEvent" + ad.revenue.toString())
        RevenueTracker.trackMaxRevenue(activity, ad)
    }


}
