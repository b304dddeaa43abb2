/*
 * Builds, loads and places an anchored adaptive AdMob banner in a FrameLayout container. When
 * collapsibleType is "top" or "bottom", the request asks for a collapsible banner, and the
 * container height follows the ad size when it opens or closes. Listener events feed the base
 * class: a load shows the view and removes the shimmer, and an impression counts as show success.
 * Clicks are flagged to AppOpenAdsManager, and paid events go to ProxAds. showAds moves the view
 * into a given container. resumeAds, pauseAds and destroyAds forward to the AdView, and after
 * destroyAds a new loadAds is needed before anything can be shown.
 */
package com.brinedor.proxads.ads.admob

import android.app.Activity
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.applovin.sdk.AppLovinSdkUtils
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.brinedor.proxads.TAG_LOG_ADS
import com.brinedor.proxads.ads.ProxAds
import com.brinedor.proxads.ads.application.AppOpenAdsManager
import com.brinedor.proxads.ads.base.BannerAds

internal class AdmobBannerAds(
    activity: Activity,
    container: FrameLayout?,
    adsId: String,
    private val collapsibleType: String? = null,
    private val tagAds: String = "AdmobBanner"
) : BannerAds<AdView>(activity, container, adsId) {

    override fun loadAds() {
        // var because each addNetworkExtrasBundle result is assigned back to the builder.
        var adRequest = AdRequest.Builder()

        // Any other value, null included, sends a plain request with no collapsible extra.
        if (collapsibleType == "top" || collapsibleType == "bottom") {
            val extras = Bundle()
            extras.putString("collapsible", collapsibleType)
            adRequest = adRequest.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        }

        // Each call builds a new AdView and assigns it to ads, so showAds places whichever view
        // was built last.
        ads = AdView(activity).apply {
            setAdSize(adSizeDefault)
            adUnitId = adsId
            adListener = object : AdListener() {
                override fun onAdLoaded() {
                    Log.d(TAG_LOG_ADS, "$tagAds onAdLoaded")
                    onLoadSuccess()
                    // showAds hides the view while isLoading, so it only becomes visible once
                    // content has loaded.
                    ads?.visibility = View.VISIBLE
                    // The listener reads the container property, so after showAds switches
                    // containers, the shimmer is removed from the new one.
                    container?.removeView(shimmer)
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    super.onAdFailedToLoad(adError)
                    val bundle = Bundle()
                    bundle.putString("error_ads", tagAds)
                    bundle.putString("error_id_ads", adsId)
                    bundle.putString("error_event", "onAdFailedToLoad")
                    bundle.putString("error_message", adError.message)
                    Firebase.analytics.logEvent("DEV_ads_error", bundle)
                    Log.d(TAG_LOG_ADS, "$tagAds onAdFailedToLoad: ${adError.message}")
                    // Unlike the app open ad, the banner never retries; every failure goes
                    // straight to onLoadFailed.
                    onLoadFailed(adError.message)
                }

                override fun onAdImpression() {
                    super.onAdImpression()
                    Log.d(TAG_LOG_ADS, "$tagAds onAdImpression")
                    // Show success is reported on impression, not on load or on being added to the
                    // container.
                    onShowSuccess()
                }

                override fun onAdClicked() {
                    Log.d(TAG_LOG_ADS, "$tagAds onAdClicked")
                    // Clicks set the flag in AppOpenAdsManager, but nothing in this class clears
                    // it.
                    AppOpenAdsManager.setAdOtherClicked(true)
                }

                override fun onAdOpened() {
                    super.onAdOpened()
                    Log.d(TAG_LOG_ADS, "$tagAds onAdOpened")
                    val adContainer = container
                    // For a collapsible banner, the container height is set to the ad's current
                    // height in dp, converted to pixels. If ads or its size is null, the height
                    // becomes 0.
                    if ((collapsibleType == "top" || collapsibleType == "bottom") && adContainer != null) {
                        val params = adContainer.layoutParams
                        params.height = AppLovinSdkUtils.dpToPx(activity, ads?.adSize?.height ?: 0)
                        adContainer.layoutParams = params
                    }
                }

                override fun onAdClosed() {
                    super.onAdClosed()
                    Log.d(TAG_LOG_ADS, "$tagAds onAdClosed")
                    val adContainer = container
                    // Repeated on close, so the container shrinks back to the collapsed ad's
                    // height.
                    if ((collapsibleType == "top" || collapsibleType == "bottom") && adContainer != null) {
                        val params = adContainer.layoutParams
                        params.height = AppLovinSdkUtils.dpToPx(activity, ads?.adSize?.height ?: 0)
                        adContainer.layoutParams = params
                    }
                }

                override fun onAdSwipeGestureClicked() {
                    super.onAdSwipeGestureClicked()
                    Log.d(TAG_LOG_ADS, "$tagAds onAdSwipeGestureClicked")
                }
            }
            onPaidEventListener = OnPaidEventListener { loadAdsPaidEvent(it) }
        }
        Log.d(TAG_LOG_ADS, "$tagAds loadAds")
        // turnOffAutoReload runs after the load request has been issued.
        ads?.loadAd(adRequest.build())
        turnOffAutoReload()
    }

    /**
     * Recomputed on every read. For example, widthPixels 1080 at density 2.625 gives 411.4,
     * truncated to a 411 dp width for the adaptive size in the current orientation.
     */
    private val adSizeDefault: AdSize
        get() {
            val display = activity.windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val density = outMetrics.density
            val adWidthPixels = outMetrics.widthPixels.toFloat()
            val adWidth = (adWidthPixels / density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth)
        }

    private fun loadAdsPaidEvent(adValue: AdValue) {
        Log.d(TAG_LOG_ADS, "$tagAds onPaidEvent")
        ProxAds.getInstance().logAdmobPaidEvent(activity, adValue)
    }

    override fun showAds(container: FrameLayout?) {
        super.showAds(container)
        // Without a loaded view or a target container, only the base class runs.
        if (ads != null && container != null) {
            if (ads?.parent != null) {
                // A view can have only one parent, so it is detached first. That parent must be a
                // FrameLayout, or the cast throws.
                val parent = ads?.parent as FrameLayout
                parent.removeView(ads)
            }
            // Stored so later listener callbacks (shimmer removal, height changes) act on this
            // container.
            this.container = container
            if (isLoading) {
                // Added hidden while still loading; onAdLoaded makes it visible.
                ads?.visibility = View.GONE
            }
            this.container?.addView(ads)
        }
    }

    override fun resumeAds() {
        super.resumeAds()
        Log.d(TAG_LOG_ADS, "$tagAds resumeAds: ")
        ads?.resume()
    }

    override fun pauseAds() {
        super.pauseAds()
        Log.d(TAG_LOG_ADS, "$tagAds pauseAds: ")
        ads?.pause()
    }

    override fun destroyAds() {
        super.destroyAds()
        Log.d(TAG_LOG_ADS, "$tagAds destroyAds: ")
        // Callbacks are cleared before the view is destroyed. With ads set to null, later showAds,
        // resumeAds and pauseAds calls do nothing until loadAds runs again.
        clearAllAdsCallback()
        ads?.destroy()
        ads = null
    }

}
