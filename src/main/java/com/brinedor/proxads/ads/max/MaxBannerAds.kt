/*
 * Loads an AppLovin MAX banner view and places it into a FrameLayout container, forwarding SDK
 * listener events to the BannerAds base callbacks. Unlike the full-screen formats, loadAds stores
 * the MaxAdView in ads before it loads, sized to full width and a fixed height that depends on the
 * device. showAds moves that view into the given container, and pauseAds and resumeAds stop and
 * start its auto refresh. destroyAds tears the view down and clears ads, so the other methods then
 * do nothing.
 */
package com.brinedor.proxads.ads.max

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.brinedor.proxads.ads.ProxAds
import com.brinedor.proxads.ads.application.AppOpenAdsManager
import com.brinedor.proxads.ads.base.BannerAds

class MaxBannerAds(
    activity: Activity,
    container : FrameLayout?,
    adsId: String,
    private val tagAds: String = "MaxBanner"
) : BannerAds<MaxAdView>(activity, container, adsId){

    override fun loadAds() {
        val maxAdView = MaxAdView(adsId, activity)
        // Stored at once, so showAds can attach the view even before onAdLoaded arrives.
        ads = maxAdView
        maxAdView.layoutParams = getAdSizeDefault()
        maxAdView.setRevenueListener {
            Log.d("adsmanager", "$tagAds onPaidEvent")
            ProxAds.instance.logMaxPaidEvent(activity, it)
        }
        maxAdView.setListener(object : MaxAdViewAdListener{
            override fun onAdExpanded(ad: MaxAd) {
                Log.d("adsmanager", "$tagAds onAdExpanded")
            }

            override fun onAdCollapsed(ad: MaxAd) {
                Log.d("adsmanager", "$tagAds onAdCollapsed")
            }

            override fun onAdLoaded(ad: MaxAd) {
                Log.d("adsmanager", "$tagAds onAdLoaded")
                onLoadSuccess()
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                val bundle = Bundle()
                bundle.putString("error_ads", tagAds)
                bundle.putString("error_id_ads", adsId)
                bundle.putString("error_event", "onAdLoadFailed")
                bundle.putString("error_message", error.message)
                Firebase.analytics.logEvent("DEV_ads_error", bundle)
                Log.d("adsmanager", "$tagAds onAdLoadFailed: ${error.message}")
                // Banners are not retried here: a load failure goes straight to onLoadFailed.
                onLoadFailed(error.message)
            }

            override fun onAdDisplayed(ad: MaxAd) {
                Log.d("adsmanager", "$tagAds onAdDisplayed")
                onShowSuccess()
            }

            override fun onAdHidden(ad: MaxAd) {
                Log.d("adsmanager", "$tagAds onAdHidden")
            }

            override fun onAdClicked(ad: MaxAd) {
                Log.d("adsmanager", "$tagAds onAdClicked")
                // Sets the other-ad-clicked flag in AppOpenAdsManager; nothing in this class
                // clears it again.
                AppOpenAdsManager.setAdOtherClicked(true)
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
        maxAdView.let {
            it.loadAd()
            turnOffAutoReload()
        }
    }

    override fun showAds(container: FrameLayout?) {
        super.showAds(container)

        ads?.let { adView ->
            container?.let {
                // An Android view may have only one parent, so the banner is detached from any
                // earlier container before it is added; otherwise addView would throw.
                if (adView.parent != null) {
                    val parentViewGroup = adView.parent as FrameLayout
                    parentViewGroup.removeView(adView)
                }

                // The passed container replaces the one given to the constructor and is emptied
                // first, so it ends up holding only the banner.
                this.container = container
                this.container?.removeAllViews()
                this.container?.addView(adView)
            }
        }
    }

    override fun resumeAds() {
        super.resumeAds()
        Log.d("adsmanager", "$tagAds resumeAds: ")
        ads?.startAutoRefresh()
    }

    override fun pauseAds() {
        super.pauseAds()
        Log.d("adsmanager", "$tagAds pauseAds: ")
        ads?.stopAutoRefresh()
    }

    override fun destroyAds() {
        super.destroyAds()
        Log.d("adsmanager", "$tagAds destroyAds: ")
        // Callbacks are cleared before the view is destroyed, and setting ads to null afterwards
        // turns later show, pause and resume calls into no-ops through their safe calls.
        clearAllAdsCallback()
        ads?.destroy()
        ads = null
    }

    private fun getAdSizeDefault(): ViewGroup.LayoutParams {
        val isTablet = AppLovinSdkUtils.isTablet(activity)
        // The banner height in dp: 90 on tablets and 50 on phones.
        val heightDp = if (isTablet) 90 else 50
        // The height is converted for the screen density: on a 3x-density phone, 50 dp gives about
        // 150 px.
        val heightPx: Int = AppLovinSdkUtils.dpToPx(activity, heightDp)
        return FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx)
    }

}
