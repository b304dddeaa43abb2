/*
 * Shows an AppLovin MAX banner inside a FrameLayout on top of the BannerAds base. loadAds replaces
 * the view with a new full-width MaxAdView, attaches revenue and event listeners and starts a
 * request. A successful load makes the view visible and removes the shimmer placeholder from the
 * container. showAds records the container and posts the attach, pauseAds and resumeAds stop and
 * restart the SDK's auto refresh, and destroyAds tears the view down and clears the reference.
 */
package com.brinedor.proxpurchase

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import com.google.ads.pro.application.AppOpenAdsManager
import com.google.ads.pro.base.BannerAds
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson

class MaxBannerAds(
    activity: Activity,
    layout: FrameLayout?,
    adsId: String,
    private val tagAds: String,
) : BannerAds<MaxAdView>(activity, layout, adsId) {

    private fun getAdView(): MaxAdView? {
        return this.ads
    }

    private var isAttaching = false
    override fun loadAds() {
        super.loadAds()
        ads = MaxAdView(adsId, activity)
        ads?.apply {
            // Height is 90 dp on tablets and 50 dp otherwise, converted to pixels, so on a screen
            // with density 3.0 a phone banner is 150 px tall.
            setLayoutParams(
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    AppLovinSdkUtils.dpToPx(
                        activity,
                        if (AppLovinSdkUtils.isTablet(activity)) 90 else 50
                    )
                )
            )
            setRevenueListener { ad -> reportPaidRevenue(ad) }

            setListener(object : MaxAdViewAdListener {
                override fun onAdLoaded(ad: MaxAd) {
                    // This runs on every successful load, including refreshes. It makes the view
                    // visible and takes the shimmer out of whatever container showAds last set.
                    Log.d("AdsManager", tagAds + " onAdLoaded" + Gson().toJson(ad.revenue))
                    onLoadSuccess()
                    getAdView()?.visibility = View.VISIBLE
                    container?.removeView(shimmer)
                }

                override fun onAdDisplayed(ad: MaxAd) {
                    Log.d("AdsManager", tagAds + " onAdDisplayed" + Gson().toJson(ad))
                    onShowSuccess()
                }

                override fun onAdHidden(ad: MaxAd) {
                    Log.d("AdsManager", "$tagAds onAdHidden")
                }

                override fun onAdClicked(ad: MaxAd) {
                    Log.d("AdsManager", "$tagAds onAdClicked")
                    // Banner clicks set AppOpenAdsManager.isAdOtherClicked, and nothing in this
                    // class clears it.
                    AppOpenAdsManager.isAdOtherClicked = true
                }

                override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                    val bundle = Bundle()
                    bundle.putString("error_ads", tagAds)
                    bundle.putString("error_id_ads", adsId)
                    bundle.putString("error_event", "onAdLoadFailed")
                    bundle.putInt("error_code", error.code)
                    bundle.putString(
                        "error_message",
                        if (error.message.length < 100) error.message else error.message.substring(0, 100)
                    )
                    Firebase.analytics.logEvent("DEV_ads_error", bundle)
                    Log.d("AdsManager", "$tagAds onAdLoadFailed: ${error.message}")
                    // Unlike the app-open loader, this class reports a failed banner load once and
                    // does not retry it.
                    onLoadFailed(error.message)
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
                    onShowFailed(error.message)
                }

                override fun onAdExpanded(ad: MaxAd) {
                    Log.d("AdsManager", "$tagAds onAdExpanded")
                }

                override fun onAdCollapsed(ad: MaxAd) {
                    Log.d("AdsManager", "$tagAds onAdCollapsed")
                }

            })
        }
        Log.d("AdsManager", "$tagAds loadAds")
        ads?.loadAd()
        turnOffAutoReload()
    }

    private fun reportPaidRevenue(ad: MaxAd) {
        Log.d("AdsManager", tagAds + " onPaidEvent" + Gson().toJson(ad.revenue))
        RevenueTracker.trackMaxRevenue(activity, ad)
    }
    override fun destroyAds() {
        super.destroyAds()
        Log.d("AdsManager", "$tagAds destroyAds: ")
        // Callbacks are cleared before the view is destroyed. Nulling ads makes any later
        // attachAdView, pauseAds or resumeAds do nothing until loadAds runs again.
        clearAllAdsCallback()
        ads?.destroy()
        ads = null
    }

    override fun pauseAds() {
        super.pauseAds()
        Log.d("AdsManager", "$tagAds pauseAds: ")
        // Refresh is restarted in resumeAds, and both calls do nothing when no view exists.
        ads?.stopAutoRefresh()
    }

    override fun resumeAds() {
        super.resumeAds()
        Log.d("AdsManager", "$tagAds resumeAds: ")
        ads?.startAutoRefresh()
    }

    override fun showAds(layout: FrameLayout?) {
        super.showAds(layout)
        // isAttaching blocks a second call while an attach is still posted; it is cleared in
        // attachAdView or on a null layout.
        if (isAttaching) {
            return
        }
        isAttaching = true
        if (layout == null) {
            isAttaching = false
            return
        }
        // The layout is emptied and becomes the container that onAdLoaded removes the shimmer
        // from.
        layout.removeAllViews()
        container = layout
        // Posting defers the attach until the layout's message queue runs it, instead of doing it
        // inside the current call.
        layout.post { attachAdView(layout) }
    }

    /**
     * While still loading, the view is added INVISIBLE so it holds its space without showing, and
     * onAdLoaded later makes it VISIBLE.
     */
    private fun attachAdView(layout: FrameLayout) {
        ads?.let { maxAdView ->
            if (isLoading) {
                maxAdView.visibility = View.INVISIBLE
            } else {
                maxAdView.visibility = View.VISIBLE
            }
            (maxAdView.parent as? ViewGroup)?.removeView(maxAdView)
            layout.addView(maxAdView)
        }
        // The flag is cleared even when ads is null, so a later showAds is not blocked.
        isAttaching = false
    }
}
