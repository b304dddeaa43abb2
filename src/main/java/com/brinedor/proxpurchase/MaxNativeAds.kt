/*
 * Loads one AppLovin MAX native ad into an inflated layout and attaches that view to a host
 * FrameLayout. loadAds inflates layoutId, binds its child ids into a MaxNativeAdView stored in
 * ads, and asks a MaxNativeAdLoader to fill it. The loader's listener copies each asset into the
 * bound views, reports revenue, Analytics events and errors, and removes the shimmer from
 * container. showAds may run before or after the load finishes: it clears the host, records it as
 * container and posts attachAdView, which moves ads into the host and hides it while still
 * loading.
 */
package com.brinedor.proxpurchase

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.google.ads.pro.application.AppOpenAdsManager
import com.google.ads.pro.base.NativeAds
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.brinedor.proxads.R

class MaxNativeAds(
    activity: Activity, viewGroup: FrameLayout?, private val layoutId: Int, adsId: String, private val trackLoadEvents: Boolean,
    private val tag: String
) :
    NativeAds<MaxNativeAdView>(activity, viewGroup, layoutId, adsId) {
    /**
     * True from a showAds call until its posted attachAdView finishes; showAds calls arriving in
     * between return early.
     */
    private var isAttaching = false
    override fun destroyAds() {
        super.destroyAds()
        Log.d(TAG, "$tag destroyAds: ")
        // Callbacks are cleared before ads is dropped, and a later attachAdView then finds null
        // and adds nothing.
        clearAllAdsCallback()
        ads = null
    }

    override fun loadAds() {
        super.loadAds()
        // Passing container with attachToRoot false gives the view layout params without adding
        // it; attachAdView adds it later.
        val adView = LayoutInflater.from(activity).inflate(layoutId, container, false)
        // Every id must exist in layoutId; the binder maps them to the title, body, advertiser,
        // icon, media, options and call-to-action slots.
        val binder = MaxNativeAdViewBinder.Builder(adView)
            .setTitleTextViewId(R.id.ad_headline)
            .setBodyTextViewId(R.id.ad_body)
            .setAdvertiserTextViewId(R.id.ad_advertiser)
            .setIconImageViewId(R.id.ad_app_icon)
            .setMediaContentViewGroupId(R.id.ad_media)
            .setOptionsContentViewGroupId(R.id.ad_options_view)
            .setCallToActionButtonId(R.id.ad_call_to_action)
            .build()
        // ads is set right away so showAds can attach the empty view behind a shimmer before the
        // ad arrives.
        ads = MaxNativeAdView(binder, activity)
        val nativeAdLoader = MaxNativeAdLoader(adsId, activity)
        nativeAdLoader.setRevenueListener { ad: MaxAd ->
            handlePaidEvent(this, ad)
        }
        nativeAdLoader.setNativeAdListener(object : MaxNativeAdListener() {
            override fun onNativeAdLoaded(maxNativeAdView: MaxNativeAdView?, ad: MaxAd) {
                if (trackLoadEvents) {
                    val bundle = Bundle()
                    bundle.putBoolean("isLoaded", true)
                    // Elapsed time runs from timeStartLoadAds; a start at 10000 ms and a load at
                    // 11250 ms logs 1250.
                    bundle.putLong("time", System.currentTimeMillis() - timeStartLoadAds)
                    Firebase.analytics.logEvent("${tag}_request", bundle)
                }
                Log.d(TAG, "$tag onNativeAdLoaded " + ad.networkName)
                // onLoadSuccess runs before the asset views below are filled.
                onLoadSuccess()

                val nativeAd = ad.nativeAd
                // Each asset is set in its own try, so one missing or failing field leaves the
                // others filled in.
                try {
                    maxNativeAdView!!.titleTextView.text = nativeAd!!.title
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    if (nativeAd!!.body == null) {
                        // INVISIBLE rather than GONE keeps the empty slot's space, so the layout
                        // does not shift.
                        maxNativeAdView!!.bodyTextView.visibility = View.INVISIBLE
                    } else {
                        maxNativeAdView!!.bodyTextView.visibility = View.VISIBLE
                        maxNativeAdView.bodyTextView.text = nativeAd.body
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    if (nativeAd!!.advertiser == null) {
                        maxNativeAdView!!.advertiserTextView.visibility = View.INVISIBLE
                    } else {
                        maxNativeAdView!!.advertiserTextView.visibility = View.VISIBLE
                        maxNativeAdView.advertiserTextView.text = nativeAd.advertiser
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                try {
                    if (nativeAd!!.icon == null) {
                        maxNativeAdView!!.iconImageView.visibility = View.INVISIBLE
                    } else {
                        maxNativeAdView!!.iconImageView.visibility = View.VISIBLE
                        maxNativeAdView.iconImageView.setImageURI(nativeAd.icon!!.uri)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    if (nativeAd!!.mediaView == null) {
                        maxNativeAdView!!.mediaContentViewGroup.visibility = View.INVISIBLE
                    } else {
                        maxNativeAdView!!.mediaContentViewGroup.visibility = View.VISIBLE
                        // Clearing first means a view from an earlier fill is replaced instead of
                        // stacked.
                        maxNativeAdView.mediaContentViewGroup.removeAllViews()
                        maxNativeAdView.mediaContentViewGroup.addView(nativeAd.mediaView)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    if (nativeAd!!.optionsView == null) {
                        maxNativeAdView!!.optionsContentViewGroup.visibility = View.INVISIBLE
                    } else {
                        maxNativeAdView!!.optionsContentViewGroup.visibility = View.VISIBLE
                        maxNativeAdView.optionsContentViewGroup.removeAllViews()
                        maxNativeAdView.optionsContentViewGroup.addView(nativeAd.optionsView)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    if (nativeAd!!.callToAction == null) {
                        maxNativeAdView!!.callToActionButton.visibility = View.INVISIBLE
                    } else {
                        maxNativeAdView!!.callToActionButton.visibility = View.VISIBLE
                        // Only the text before the first comma is kept, so "Install now, free"
                        // becomes "Install now" before capitalizeWords; text without a comma is
                        // used whole.
                        maxNativeAdView.callToActionButton.text =
                            nativeAd.callToAction!!.split(",")
                                .toTypedArray()[0].capitalizeWords()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // ads becomes the view the loader filled and is made visible, since attachAdView
                // may have hidden it while loading.
                ads = maxNativeAdView
                ads?.visibility = View.VISIBLE

                try {
                    // The shimmer is taken from whichever container showAds last recorded.
                    container?.removeView(shimmer)
                } catch (e: Exception) {
                }
            }

            override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
                // trackLoadEvents gates only the request timing event, while DEV_ads_error is
                // logged on every failure.
                if (trackLoadEvents) {
                    val bundle = Bundle()
                    bundle.putBoolean("isLoaded", false)
                    bundle.putLong("time", System.currentTimeMillis() - timeStartLoadAds)
                    Firebase.analytics.logEvent("${tag}_request", bundle)
                }

                val bundle = Bundle()
                bundle.putString("error_ads", tag)
                bundle.putString("error_id_ads", adsId)
                bundle.putString("error_event", "onNativeAdLoadFailed")
                bundle.putInt("error_code", error.code)
                val errorMessage =
                    if (error.message.length < 100) error.message else error.message.substring(0, 100)
                bundle.putString("error_message", errorMessage)
                Firebase.analytics.logEvent("DEV_ads_error", bundle)

                Log.d(TAG, "$tag onNativeAdLoadFailed: " + error.message)
                onLoadFailed(error.message)
            }

            override fun onNativeAdClicked(ad: MaxAd) {
                AdsLogger.log(AdInfoBuilder.createBuilder(ad, "ad"), tag, " onNativeAdClicked", TAG)
                // Sets the shared AppOpenAdsManager flag on every click; nothing in this class
                // sets it back.
                AppOpenAdsManager.isAdOtherClicked = true
            }

            override fun onNativeAdExpired(ad: MaxAd) {
                AdsLogger.log(AdInfoBuilder.createBuilder(ad, "ad"), tag, " onNativeAdExpired", TAG)
            }
        })
        Log.d(TAG, "$tag loadAds")
        // The timestamp is taken just before loadAd, so both callbacks time only the load itself.
        timeStartLoadAds = System.currentTimeMillis()
        nativeAdLoader.loadAd(ads)
        turnOffAutoReload()
    }

    override fun showAds(viewGroup: FrameLayout?) {
        super.showAds(viewGroup)
        // A call made while an attach is still queued returns early, so the view is never added
        // twice.
        if (isAttaching) {
            return
        } else {
            isAttaching = true
        }
        // With no host the guard is released at once and nothing is attached.
        if (viewGroup == null) {
            isAttaching = false
            return
        }
        viewGroup.removeAllViews()
        container = viewGroup
        // post queues the attach on the host's message queue, so it runs after the current UI
        // work, and isAttaching stays true until then.
        viewGroup.post { attachAdView(this, viewGroup) }
    }

    companion object {
        private const val TAG = "AdsManager"

        private fun handlePaidEvent(maxNativeAds: MaxNativeAds, ad: MaxAd) {
            Log.d(TAG, maxNativeAds.tag + " onPaidEvent" + ad.revenue)
            RevenueTracker.trackMaxRevenue(maxNativeAds.activity, ad)
        }

        private fun attachAdView(maxNativeAds: MaxNativeAds, viewGroup: FrameLayout) {
            val adView = maxNativeAds.ads
            if (adView != null) {
                // While loading, the shimmer shows and the view stays hidden until
                // onNativeAdLoaded makes it visible.
                if (maxNativeAds.isLoading) {
                    maxNativeAds.enableShimmer()
                    adView.visibility = View.INVISIBLE
                } else {
                    adView.visibility = View.VISIBLE
                }
                // A View can have only one parent, so it is detached first; otherwise addView
                // would throw IllegalStateException.
                val parent = adView.parent as ViewGroup?
                parent?.removeView(adView)
                viewGroup.addView(adView)
            }
            maxNativeAds.isAttaching = false
        }
    }
}
