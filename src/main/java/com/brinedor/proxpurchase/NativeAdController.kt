/*
 * Loads one native ad into a NativeAdView that wraps an inflated layout, fills the view's asset
 * slots from the ad, and moves that view into whatever container showAds is given. loadAds builds
 * the view first. It then builds an AdLoader whose native-ad callback binds the assets and whose
 * listener reports the load result to Firebase Analytics and to the base class hooks. showAds may
 * run before or after the ad arrives, because it posts attachAds, which either shows a shimmer and
 * hides the view or makes the view visible. The ads field and the isAttaching flag are shared
 * across these paths.
 */
package com.brinedor.proxpurchase

import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.core.os.bundleOf
import com.google.ads.pro.application.AppOpenAdsManager
import com.google.ads.pro.base.NativeAds
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.brinedor.proxads.R

class NativeAdController(
    activity: Activity,
    adsContainer: FrameLayout?,
    private val layoutId: Int,
    adsId: String,
    private val adOptions: NativeAdOptions?,
    private val trackLoadTime: Boolean,
    private val tag: String
) : NativeAds<NativeAdView>(
    activity,
    adsContainer,
    layoutId,
    adsId
) {
    /**
     * True from the moment showAds accepts a non-null container until its posted attachAds block
     * finishes; reset at once when the container is null.
     */
    var isAttaching = false

    override fun destroyAds() {
        super.destroyAds()
        Log.d("AdsManager", "$tag destroyAds: ")
        clearAllAdsCallback()
        // Destroys the view and drops the reference; a later bindNativeAd or attachAds then finds
        // ads null and leaves every view untouched.
        ads?.destroy()
        ads = null
    }

    override fun loadAds() {
        super.loadAds()
        // Inflating with attachToRoot false returns the layout root without adding it to
        // container; wrapping it in a new NativeAdView lets bindNativeAd find the asset ids under
        // ads.
        val inflatedView = LayoutInflater.from(activity).inflate(layoutId, container, false)
        ads = NativeAdView(activity).apply {
            addView(inflatedView)
        }
        val adLoader = AdLoader.Builder(activity, adsId).apply {
            adOptions?.let {
                withNativeAdOptions(it)
            }
            // bindNativeAd writes into the NativeAdView created above, so that view must exist
            // before the loader is built.
            forNativeAd { nativeAd ->
                bindNativeAd(nativeAd)
            }
            .withAdListener(object : AdListener() {
                override fun onAdClicked() {
                    Log.d("AdsManager", "$tag onAdClicked")
                    // Records the click on the static AppOpenAdsManager.isAdOtherClicked flag,
                    // which is shared outside this controller.
                    AppOpenAdsManager.isAdOtherClicked = true
                }

                override fun onAdClosed() {
                    super.onAdClosed()
                    Log.d("AdsManager", "$tag onAdClosed")
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    // Elapsed time is measured from timeStartLoadAds, set just before loadAd; a
                    // failure 1200 ms after the request logs time 1200 with isLoaded false.
                    if (trackLoadTime) {
                        Firebase.analytics.logEvent("${tag}_request", bundleOf(
                            "isLoaded" to false,
                            "time" to System.currentTimeMillis().minus(timeStartLoadAds)
                        ))
                    }
                    // The error message is cut to its first 100 characters: a 150-character
                    // message sends characters 0 to 99, while a message of 99 or fewer is sent
                    // whole.
                    Firebase.analytics.logEvent("DEV_ads_error", bundleOf(
                        "error_ads" to tag,
                        "error_id_ads" to adsId,
                        "error_event" to "onAdFailedToLoad",
                        "error_code" to loadAdError.code,
                        "error_message" to if (loadAdError.message.length < 100) loadAdError.message else loadAdError.message.substring(0, 100)
                    ))
                    Log.d("AdsManager", "$tag onAdFailedToLoad: ${loadAdError.message}")
                    onLoadFailed(loadAdError.message)
                }

                override fun onAdImpression() {
                    super.onAdImpression()
                    Log.d("AdsManager", "$tag onAdImpression")
                    // The base class's show-success hook fires on impression, not on load.
                    onShowSuccess()
                }

                override fun onAdLoaded() {
                    if (trackLoadTime) {
                        Firebase.analytics.logEvent("${tag}_request", bundleOf(
                            "isLoaded" to true,
                            "time" to System.currentTimeMillis().minus(timeStartLoadAds)
                        ))
                    }
                    Log.d("AdsManager", "$tag onAdLoaded")
                    onLoadSuccess()
                    // Makes the ad visible once loaded and removes the shimmer from the current
                    // container; an exception from that removal is swallowed so the load path
                    // still completes.
                    ads?.visibility = View.VISIBLE
                    try {
                        container?.removeView(shimmer)
                    } catch (e: Exception) {

                    }
                }

                override fun onAdOpened() {
                    super.onAdOpened()
                    Log.d("AdsManager", "$tag onAdOpened")
                }
            })
        }.build()

        Log.d("AdsManager", "$tag loadAds")
        // The start time is recorded right before the request, so both listener branches measure
        // only the request's duration.
        timeStartLoadAds = System.currentTimeMillis()
        adLoader.loadAd(AdRequest.Builder().build())
        turnOffAutoReload()
    }

    override fun showAds(container: FrameLayout?) {
        super.showAds(container)

        // isAttaching blocks a second showAds while an attach is still queued; attachAds clears it
        // once the posted block runs.
        if (isAttaching) return
        isAttaching = true

        if (container == null) {
            isAttaching = false
            return
        }
        // Clears the target before storing it as the current container, so an older ad view or
        // shimmer is removed; the attach itself is posted to run later on the container's message
        // queue.
        container.removeAllViews()
        this@NativeAdController.container = container
        container.post {
            attachAds(container)
        }
    }

    private fun bindNativeAd(nativeAd: NativeAd) {
        Log.d("AdsManager", "$tag: Adapter class name: ${nativeAd.responseInfo?.mediationAdapterClassName}")
        // Each paid event for this ad is forwarded to revenue tracking together with the response
        // info text and the ad unit id.
        nativeAd.setOnPaidEventListener {adValue ->
            trackPaidEventAdmob(nativeAd, adValue)
        }
        val adView = ads

        val mediaView = adView?.findViewById<MediaView>(R.id.ad_media)
        // Asset views are looked up by id inside the inflated layout; an id the layout lacks
        // yields null, and that asset is then skipped below.
        adView?.mediaView = mediaView

        adView?.apply {
            headlineView = findViewById(R.id.ad_headline)
            bodyView = findViewById(R.id.ad_body)
            callToActionView = findViewById(R.id.ad_call_to_action)
            iconView = findViewById(R.id.ad_app_icon)
            // The rating id is resolved by name at runtime; getIdentifier returns 0 when the
            // package has no ad_rating id.
            starRatingView = findViewById(resources.getIdentifier("ad_rating", "id", context.packageName))
            advertiserView = findViewById(R.id.ad_advertiser)
        }

        // Each asset is bound in its own try block, so a failed cast for one asset does not stop
        // the rest; a null asset sets its view INVISIBLE, which keeps its layout space.
        try {
            (adView?.headlineView as TextView?)?.text = nativeAd.headline
        } catch (e: Exception) { }
        try {
            if (nativeAd.body == null) {
                adView?.bodyView?.visibility = View.INVISIBLE
            } else {
                adView?.bodyView?.visibility = View.VISIBLE
                (adView?.bodyView as TextView?)?.text = nativeAd.body
            }
        } catch (e: Exception) { }
        try {
            if (nativeAd.callToAction == null) {
                adView?.callToActionView?.visibility = View.INVISIBLE
            } else {
                adView?.callToActionView?.visibility = View.VISIBLE
                // Only the part before the first comma is shown on the button
                (adView?.callToActionView as Button?)?.text =
                    nativeAd.callToAction!!.split(",")[0].capitalizeWords()
            }
        } catch (e: Exception) { }
        try {
            if (nativeAd.icon == null) {
                adView?.iconView?.visibility = View.INVISIBLE
            } else {
                adView?.iconView?.visibility = View.VISIBLE
                (adView?.iconView as ImageView?)?.setImageDrawable(nativeAd.icon?.drawable)
            }
        } catch (e: Exception) { }
        try {
            if (nativeAd.price == null) {
                adView?.priceView?.visibility = View.INVISIBLE
            } else {
                adView?.priceView?.visibility = View.VISIBLE
                (adView?.priceView as TextView?)?.text = nativeAd.price
            }
        } catch (e: Exception) { }
        try {
            if (nativeAd.store == null) {
                adView?.storeView?.visibility = View.INVISIBLE
            } else {
                adView?.storeView?.visibility = View.VISIBLE
                (adView?.storeView as TextView?)?.text = nativeAd.store
            }
        } catch (e: Exception) { }
        // starRating is a Double and is converted to Float for the RatingBar.
        try {
            if (nativeAd.starRating == null) {
                adView?.starRatingView?.visibility = View.INVISIBLE
            } else {
                adView?.starRatingView?.visibility = View.VISIBLE
                (adView?.starRatingView as RatingBar?)?.rating = nativeAd.starRating!!.toFloat()
            }
        } catch (e: Exception) { }
        try {
            if (nativeAd.advertiser == null) {
                adView?.advertiserView?.visibility = View.INVISIBLE
            } else {
                adView?.advertiserView?.visibility = View.VISIBLE
                (adView?.advertiserView as TextView?)?.text = nativeAd.advertiser
            }
        } catch (e: Exception) { }

        // The NativeAd is registered on the view only after every asset view has been assigned and
        // filled.
        ads?.nativeAd = nativeAd
    }

    private fun trackPaidEventAdmob(nativeAd: NativeAd, adValue: AdValue) {
        Log.d("AdsManager", "$tag onPaidEvent")
        RevenueTracker.trackAdmobRevenue(activity, adValue, nativeAd.responseInfo.toString(), adsId)
    }

    private fun attachAds(container: FrameLayout) {
        ads?.let { adView ->
            if (isLoading) {
                enableShimmer()
                adView.visibility = View.INVISIBLE
            } else {
                adView.visibility = View.VISIBLE
            }
            // A View can have only one parent, and adding it to a second parent throws
            // IllegalStateException, so it is detached from any earlier container first.
            val parent = adView.parent as? ViewGroup
            parent?.removeView(adView)
            container.addView(adView)
        }
        // Cleared even when ads is null, so a later showAds is not blocked.
        isAttaching = false
    }
}
