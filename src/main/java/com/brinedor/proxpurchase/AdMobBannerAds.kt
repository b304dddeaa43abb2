/*
 * Builds, loads and places a single AdMob banner on top of the BannerAds base class. loadAds
 * creates a new AdView, sizes it, wires its listener to the base hooks onLoadSuccess,
 * onShowSuccess and onLoadFailed, and stores it in the shared ads field. showAds can be called
 * before or after loading finishes: it moves whatever view is in ads into the given container on a
 * later UI pass. Load failures go to Firebase Analytics, and paid events go to RevenueTracker.
 * destroyAds clears callbacks and drops the view, so later pause, resume or show calls find no ad.
 */
package com.brinedor.proxpurchase

import android.app.Activity
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.applovin.sdk.AppLovinSdkUtils
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.ads.pro.application.AppOpenAdsManager
import com.google.ads.pro.base.BannerAds
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

class AdMobBannerAds(
    activity: Activity,
    container: FrameLayout?,
    adsId: String,
    private val adSize: AdSize?,
    private val collapsiblePosition: String?,
    private val tagAds: String,
) : BannerAds<AdView>(activity, container, adsId) {
    /**
     * True while a posted attach from showAds is pending, so repeated calls in that window return
     * early; it is reset when the posted block runs or when the container is null.
     */
    private var attaching = false

    override fun destroyAds() {
        super.destroyAds()
        Log.d("AdsManager", "$tagAds destroyAds: ")
        // Callbacks are cleared before the view is destroyed, and ads is then nulled so pauseAds,
        // resumeAds and showAds act on nothing afterwards.
        clearAllAdsCallback()
        ads?.destroy()
        ads = null
    }

    override fun pauseAds() {
        super.pauseAds()
        Log.d("AdsManager", "$tagAds pauseAds: ")
        ads?.pause()
    }

    override fun resumeAds() {
        super.resumeAds()
        Log.d("AdsManager", "$tagAds resumeAds: ")
        ads?.resume()
    }

    override fun loadAds() {
        super.loadAds()
        val request = AdRequest.Builder()
        // Collapsible extras are sent only for exactly "top" or "bottom"; null or any other value
        // loads a standard banner.
        if (collapsiblePosition == "top" || collapsiblePosition == "bottom") {
            val extras = Bundle()
            extras.putString("collapsible", collapsiblePosition)
            request.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        }
        val ads = AdView(activity)
        // With no fixed size, the screen width is converted to dp, for example 1080 px at density
        // 2.75 gives 392.7, truncated to 392 dp, and an anchored adaptive size is requested for
        // that width.
        val realAdSize =
            adSize ?: activity.windowManager.defaultDisplay.let { display ->
                val outMetrics = DisplayMetrics()
                display.getMetrics(outMetrics)
                val density = outMetrics.density
                val adWidthPixels = outMetrics.widthPixels.toFloat()
                val adWidth = (adWidthPixels / density).toInt()
                AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth)
            }

        ads.setAdSize(realAdSize)
        ads.adUnitId = adsId
        ads.adListener = object : AdListener() {
            override fun onAdImpression() {
                super.onAdImpression()
                Log.d("AdsManager", "$tagAds onAdImpression")
                onShowSuccess()
            }

            override fun onAdClicked() {
                Log.d("AdsManager", "$tagAds onAdClicked")
                AppOpenAdsManager.isAdOtherClicked = true
            }

            override fun onAdOpened() {
                super.onAdOpened()
                Log.d("AdsManager", "$tagAds onAdOpened")
                // When a collapsible banner expands or collapses, the container height is reset to
                // the ad's current height converted from dp to px, or 0 if the field no longer
                // holds a view.
                if (collapsiblePosition == "top" || collapsiblePosition == "bottom") {
                    container?.let { container ->
                        container.layoutParams = container.layoutParams.also {
                            it.height = AppLovinSdkUtils.dpToPx(activity, this@AdMobBannerAds.ads?.adSize?.height ?: 0)
                        }
                    }
                }
            }

            override fun onAdClosed() {
                super.onAdClosed()
                Log.d("AdsManager", "$tagAds onAdClosed")
                if (collapsiblePosition == "top" || collapsiblePosition == "bottom") {
                    container?.let { container ->
                        container.layoutParams = container.layoutParams.also {
                            it.height = AppLovinSdkUtils.dpToPx(activity, this@AdMobBannerAds.ads?.adSize?.height ?: 0)
                        }
                    }
                }
            }

            override fun onAdSwipeGestureClicked() {
                super.onAdSwipeGestureClicked()
                Log.d("AdsManager", "$tagAds onAdSwipeGestureClicked")
            }

            override fun onAdLoaded() {
                Log.d("AdsManager", "$tagAds onAdLoaded")
                onLoadSuccess()
                // The view may have been attached while invisible during loading, so it is shown
                // here and the shimmer placeholder is taken out of the container.
                this@AdMobBannerAds.ads?.visibility = View.VISIBLE
                container?.removeView(shimmer)
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                val bundle = Bundle()
                bundle.putString("error_ads", tagAds)
                bundle.putString("error_id_ads", adsId)
                bundle.putString("error_event", "onAdFailedToLoad")
                bundle.putInt("error_code", loadAdError.code)
                // Keeps at most the first 100 characters of the message for the analytics
                // parameter.
                val errorMessage = if (loadAdError.message.length < 100) loadAdError.message else loadAdError.message.substring(0, 100)
                bundle.putString("error_message", errorMessage)
                Firebase.analytics.logEvent("DEV_ads_error", bundle)
                Log.d("AdsManager", "$tagAds onAdFailedToLoad: ${loadAdError.message}")
                onLoadFailed(loadAdError.message)
            }
        }
        ads.onPaidEventListener = OnPaidEventListener {
            Log.d("AdsManager", "$tagAds onPaidEvent")
            // Uses the local AdView captured here, not the field, so it still reports for this
            // view even after ads is replaced or nulled.
            RevenueTracker.trackAdmobRevenue(activity, it, ads.responseInfo.toString(), adsId)
        }
        Log.d("AdsManager", "$tagAds loadAds")
        ads.loadAd(request.build())
        this.ads = ads
        turnOffAutoReload()
    }

    override fun showAds(adsContainer: FrameLayout?) {
        super.showAds(adsContainer)
        if (attaching) {
            return
        }
        attaching = true
        if (adsContainer == null) {
            attaching = false
            return
        }
        // The container is emptied and remembered at once, while the view itself is added only in
        // the posted block.
        adsContainer.removeAllViews()
        this.container = adsContainer
        // The ads field is read when the posted block runs, not at call time, so it picks up a
        // view set in between; if it is null, nothing is added.
        adsContainer.post attach@{
            val currentAd = ads
            if (currentAd != null) {
                // While still loading, the view is attached invisible, and onAdLoaded later makes
                // it visible.
                if (isLoading) {
                    currentAd.visibility = View.INVISIBLE
                } else {
                    currentAd.visibility = View.VISIBLE
                }
                // A view can have only one parent, so it is detached from any earlier container
                // first; otherwise addView would throw.
                val parent = currentAd.parent as ViewGroup?
                if (parent != null) {
                    parent.removeView(currentAd)
                }
                adsContainer.addView(currentAd)
            }
            attaching = false
        }
    }
}
