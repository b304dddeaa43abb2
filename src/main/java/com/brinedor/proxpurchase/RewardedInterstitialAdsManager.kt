/*
 * Loads a rewarded interstitial ad for one ad unit, retries failed loads after growing delays, and
 * shows the loaded ad with a reward listener. isReadyShowAds goes from LOADING to LOADED on
 * success, or to ERROR when the retry limit is reached, and the callback object resets it to NONE
 * once a show succeeds or fails. Each load or show failure becomes a DEV_ads_error event in
 * Firebase Analytics, and paid events are passed to RevenueTracker. The inherited hooks are called
 * for load success or failure, show success or failure, close and reward.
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
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import java.util.concurrent.TimeUnit
import kotlin.math.pow

class RewardedInterstitialAdsManager(
    activity: Activity,
    adsId: String,
    maxRetriesLoadAds: Int,
    tagAds: String
) : InterstitialAds<RewardedInterstitialAd>(activity, adsId) {
    /**
     * Consecutive failed loads so far. It is a Double so pow can use it directly, and it returns
     * to 0 after a success or after the final failure.
     */
    private var retryAttempt = 0.0
    private val maxRetries = maxRetriesLoadAds
    private val tag = tagAds
    /**
     * Built once, on the first successful load, and then attached to every later ad this manager
     * loads.
     */
    private var adCallback: RewardedInterstitialAdCallback? = null


    override fun loadAds() {
        super.loadAds()
        val adRequest = AdRequest.Builder().build()
        Log.d("AdsManager", "$tag loadAds")
        // Remains LOADING while retries are pending, so callers see no change until the last
        // attempt resolves.
        isReadyShowAds.value = Status.LOADING
        RewardedInterstitialAd.load(activity, adsId, adRequest, object : RewardedInterstitialAdLoadCallback() {
            override fun onAdLoaded(rewardedAd: RewardedInterstitialAd) {
                Log.d(
                    "AdsManager",
                    "$tag onAdLoaded ($retryAttempt): ${rewardedAd.responseInfo.mediationAdapterClassName}"
                )
                if (adCallback == null) adCallback = RewardedInterstitialAdCallback()
                rewardedAd.fullScreenContentCallback = adCallback
                // Each paid event sends the adValue, this ad's response info and the unit id to
                // RevenueTracker.
                rewardedAd.onPaidEventListener =
                    OnPaidEventListener { adValue ->
                        Log.d("AdsManager", "$tag onPaidEvent")
                        RevenueTracker.trackAdmobRevenue(
                            activity, adValue, rewardedAd.responseInfo.toString(), adsId)
                    }
                this@RewardedInterstitialAdsManager.ads = rewardedAd
                retryAttempt = 0.0
                isReadyShowAds.value = Status.LOADED
                onLoadSuccess()
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                val bundle = Bundle()
                bundle.putString("error_ads", tag)
                bundle.putString("error_id_ads", adsId)
                bundle.putString("error_event", "onAdFailedToLoad")
                bundle.putInt("error_code", loadAdError.code)
                // A message of 100 or more characters is shortened to its first 100 before
                // logging.
                bundle.putString(
                    "error_message",
                    if (loadAdError.message.length < 100) loadAdError.message else loadAdError.message.substring(
                        0,
                        100
                    )
                )
                Firebase.analytics.logEvent("DEV_ads_error", bundle)
                Log.d("AdsManager", "$tag onAdFailedToLoad ($retryAttempt): ${loadAdError.message}")
                // For example, with maxRetries 2, the first two failures wait 3 and then 9 seconds
                // before reloading, and the third sets ERROR and calls onLoadFailed. Waits grow as
                // 3 to the attempt count, capped at 3 to the sixth, which is 729 seconds.
                if (maxRetries > retryAttempt) {
                    retryAttempt++
                    val delayMillis =
                        TimeUnit.SECONDS.toMillis(3.0.pow(retryAttempt.coerceAtMost(6.0)).toLong())
                    // The reload is posted to the main looper after the computed delay, so it runs
                    // on the main thread.
                    Handler(Looper.getMainLooper()).postDelayed({
                        retryLoad()
                    }, delayMillis)
                } else {
                    retryAttempt = 0.0
                    isReadyShowAds.value = Status.ERROR
                    onLoadFailed(loadAdError.message)
                }
            }
        })
    }

    private fun retryLoad(){
        loadAds()
    }

    private fun notifyReward(rewardItem: RewardItem) {
        Log.d("AdsManager", "$tag onUserEarnedReward: amount=${rewardItem.amount}, type=${rewardItem.type}")
        onGetReward(rewardItem.amount, rewardItem.type)
    }

    /**
     * When ads is null, only the base call runs. When ads is set, the reward lambda forwards the
     * earned RewardItem through notifyReward to onGetReward.
     */
    override fun showAds(layout: FrameLayout?) {
        super.showAds(layout)
        ads?.show(activity) { notifyReward(it) }
    }


    inner class RewardedInterstitialAdCallback: FullScreenContentCallback() {
        override fun onAdClicked() {
            Log.d("AdsManager", "$tag onAdClicked")
        }

        override fun onAdDismissedFullScreenContent() {
            Log.d("AdsManager", "$tag onAdDismissedFullScreenContent")
            // Undoes the flag set in onAdShowedFullScreenContent now that this ad has left the
            // screen.
            AppOpenAdsManager.isAdOtherShowFullScreen = false
            onAdClosed()
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            val bundle = Bundle()
            bundle.putString("error_ads", tag)
            bundle.putString("error_id_ads", adsId)
            bundle.putString("error_event", "onAdFailedToShowFullScreenContent")
            bundle.putInt("error_code", adError.code)
            bundle.putString(
                "error_message",
                if (adError.message.length < 100) adError.message else adError.message.substring(
                    0,
                    100
                )
            )
            Firebase.analytics.logEvent("DEV_ads_error", bundle)
            Log.d("AdsManager", "$tag onAdFailedToShowFullScreenContent: ${adError.message}")
            // The status becomes NONE both here and after a successful show; LOADED comes back
            // only from another loadAds.
            isReadyShowAds.value = Status.NONE
            onShowFailed(adError.message)
        }

        override fun onAdImpression() {
            Log.d("AdsManager", "$tag onAdImpression")
        }

        override fun onAdShowedFullScreenContent() {
            Log.d("AdsManager", "$tag onAdShowedFullScreenContent")
            AppOpenAdsManager.isAdOtherShowFullScreen = true
            isReadyShowAds.value = Status.NONE
            onShowSuccess()
        }
    }
}
