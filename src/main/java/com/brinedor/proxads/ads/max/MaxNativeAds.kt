/*
 * Loads an AppLovin MAX native ad into a layout given by resource id and shows it inside a
 * FrameLayout container. loadAds inflates the layout, binds its child ids into a MaxNativeAdView
 * and hands that view to a MaxNativeAdLoader. The loader's callbacks report revenue, success or
 * failure to the NativeAds base and fill the delivered view asset by asset. showAds may run before
 * or after loading ends: it moves the ad view into the container and keeps it hidden while
 * loading, and the load callback later makes it visible and removes the shimmer.
 */
package com.brinedor.proxads.ads.max

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.brinedor.proxads.R
import com.brinedor.proxads.ads.ProxAds
import com.brinedor.proxads.ads.application.AppOpenAdsManager
import com.brinedor.proxads.ads.base.NativeAds
import com.brinedor.proxads.utils.convertToCamelCase

/**
 * The layout behind layoutAdId is expected to hold views with the R.id.ad_* ids bound in loadAds;
 * tagAds only prefixes log lines and fills the error_ads field of the analytics event.
 */
class MaxNativeAds(
    activity: Activity,
    container: FrameLayout?,
    private val layoutAdId: Int,
    adsId: String,
    private val tagAds: String = "MaxNative"
) : NativeAds<MaxNativeAdView>(activity, container, layoutAdId, adsId) {

    override fun loadAds() {
        // attachToRoot is false, so container only supplies layout params and the inflated view
        // stays out of the hierarchy until showAds adds the wrapping ad view.
        val adView = LayoutInflater.from(activity).inflate(layoutAdId, container, false)
        val binder: MaxNativeAdViewBinder =
            MaxNativeAdViewBinder.Builder(adView).setTitleTextViewId(R.id.ad_headline).setBodyTextViewId(R.id.ad_body)
                .setAdvertiserTextViewId(R.id.ad_advertiser).setIconImageViewId(R.id.ad_app_icon)
                .setMediaContentViewGroupId(R.id.ad_media)
                .setOptionsContentViewGroupId(R.id.ad_options_view)
                .setCallToActionButtonId(R.id.ad_call_to_action).build()
        // ads holds this empty template from the start, so a showAds call made before the load
        // finishes already has a view to place in the container.
        ads = MaxNativeAdView(binder, activity)
        // A new loader is built on every loadAds call, so listeners set below belong to this
        // request only.
        val nativeMaxLoader = MaxNativeAdLoader(adsId, activity)
        nativeMaxLoader.setRevenueListener { ad ->
            Log.d("adsmanager", "$tagAds onPaidEvent")
            ProxAds.getInstance().logMaxPaidEvent(activity, ad)
        }
        nativeMaxLoader.setNativeAdListener(object : MaxNativeAdListener() {
            override fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, ad: MaxAd) {
                Log.d("adsmanager", "$tagAds onNativeAdLoaded ${ad.networkName}")
                // The base is told about success before the assets are filled in.
                onLoadSuccess()
                populateNativeAdView(ad.nativeAd, nativeAdView)
                // From here on ads points at the view the loader delivered, and later showAds
                // calls attach that view.
                ads = nativeAdView
                // Undoes the GONE that showAds sets when it runs while loading is still in
                // progress.
                ads?.visibility = View.VISIBLE
                // The shimmer is removed from whichever container showAds stored last.
                container?.removeView(shimmer)
            }

            override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
                val bundle = Bundle()
                bundle.putString("error_ads", tagAds)
                bundle.putString("error_id_ads", adsId)
                bundle.putString("error_event", "onNativeAdLoadFailed")
                bundle.putString("error_message", error.message)
                // Each failure is sent as a DEV_ads_error analytics event carrying the tag, ad
                // unit id, callback name and error message.
                Firebase.analytics.logEvent("DEV_ads_error", bundle)
                Log.d("adsmanager", "$tagAds onNativeAdLoadFailed: ${error.message}")
                // Unlike the rewarded ad, a failed native load is reported at once with no retry.
                onLoadFailed(error.message)
            }

            override fun onNativeAdClicked(ad: MaxAd) {
                Log.d("adsmanager", "$tagAds onNativeAdClicked")
                // Sets the shared AppOpenAdsManager.adOtherClicked flag; nothing in this class
                // resets it.
                AppOpenAdsManager.adOtherClicked = true
            }

            override fun onNativeAdExpired(ad: MaxAd) {
                Log.d("adsmanager", "$tagAds onNativeAdExpired")
            }
        })
        Log.d("adsmanager", tagAds + " loadAds")
        // The template view is passed in so the loader renders the ad into the bound layout.
        nativeMaxLoader.loadAd(ads)
        turnOffAutoReload()
    }

    override fun showAds(container: FrameLayout?) {
        super.showAds(container)
        ads?.let { nativeAdView ->
            container?.let {
                // A view may have only one parent and addView throws IllegalStateException
                // otherwise, so the ad is detached first; the cast expects that parent to be a
                // FrameLayout.
                if (nativeAdView.parent != null) {
                    val viewGroup = nativeAdView.parent as FrameLayout
                    viewGroup.removeView(nativeAdView)
                }
                // The new container is stored so the load callback removes the shimmer from it.
                this.container = it
                if (isLoading()) {
                    // Kept hidden until onNativeAdLoaded sets it VISIBLE.
                    nativeAdView.visibility = View.GONE
                }
                this.container!!.addView(ads)
            }
        }
    }

    override fun destroyAds() {
        super.destroyAds()
        Log.d("adsmanager", "$tagAds destroyAds: ")
        // Callbacks are cleared before the view reference is dropped, so no later event reaches
        // this instance's handlers.
        clearAllAdsCallback()
        ads = null
    }

    /**
     * Each asset sits in its own try block so that one failing asset does not stop the rest; a
     * null nativeAd or adView makes every block throw and leaves the view unchanged. A missing
     * asset hides its view, a present one is shown and filled.
     */
    private fun populateNativeAdView(nativeAd: MaxNativeAd?, adView: MaxNativeAdView?) {
        try {
            adView!!.titleTextView.text = nativeAd!!.title
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            if (nativeAd!!.body == null) {
                adView!!.bodyTextView.visibility = View.GONE
            } else {
                adView!!.bodyTextView.visibility = View.VISIBLE
                adView.bodyTextView.text = nativeAd.body
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            if (nativeAd!!.advertiser == null) {
                adView!!.advertiserTextView.visibility = View.GONE
            } else {
                adView!!.advertiserTextView.visibility = View.VISIBLE
                adView.advertiserTextView.text = nativeAd.advertiser
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            if (nativeAd!!.icon == null) {
                adView!!.iconImageView.visibility = View.GONE
            } else {
                adView!!.iconImageView.visibility = View.VISIBLE
                adView.iconImageView.setImageURI(nativeAd.icon!!.uri)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            if (nativeAd!!.mediaView == null) {
                adView!!.mediaContentViewGroup.visibility = View.GONE
            } else {
                adView!!.mediaContentViewGroup.visibility = View.VISIBLE
                // Cleared first so a refill leaves exactly one media view in the group.
                adView.mediaContentViewGroup.removeAllViews()
                adView.mediaContentViewGroup.addView(nativeAd.mediaView)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            if (nativeAd!!.optionsView == null) {
                adView!!.optionsContentViewGroup.visibility = View.GONE
            } else {
                adView!!.optionsContentViewGroup.visibility = View.VISIBLE
                adView.optionsContentViewGroup.removeAllViews()
                adView.optionsContentViewGroup.addView(nativeAd.optionsView)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            if (nativeAd!!.callToAction == null) {
                adView!!.callToActionButton.visibility = View.GONE
            } else {
                adView!!.callToActionButton.visibility = View.VISIBLE
                // Only the text before the first comma is used, e.g. "Install,Get" becomes
                // "Install" before convertToCamelCase; text with no comma is passed whole.
                adView.callToActionButton.text = convertToCamelCase(nativeAd.callToAction!!.split(",")[0])
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
