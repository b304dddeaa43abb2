/*
 * Loads an AdMob native ad, binds its assets into a NativeAdView built from the given layout, and
 * places that view in a FrameLayout container. loadAds creates the view and registers a callback
 * that fills it once the ad arrives. It also adds a listener that maps load, impression and click
 * events to the base hooks and AppOpenAdsManager, and then it sends the request. showAds can move
 * the view to another container before or after loading; the view stays hidden until onAdLoaded
 * reveals it and removes the shimmer. destroyAds frees the view and sets ads to null, so an ad
 * that arrives later destroys itself instead of being shown.
 */
package com.brinedor.proxads.ads.admob

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.brinedor.proxads.R
import com.brinedor.proxads.ads.ProxAds
import com.brinedor.proxads.ads.application.AppOpenAdsManager
import com.brinedor.proxads.ads.base.NativeAds
import com.brinedor.proxads.utils.convertToCamelCase

class AdmobNativeAds @JvmOverloads constructor(
    activity: Activity,
    container: FrameLayout?,
    private var layoutAdId: Int,
    adsId: String,
    private var tagAds: String = "AdmobNative"
) : NativeAds<NativeAdView>(activity, container, layoutAdId, adsId) {

    override fun loadAds() {

        // The layout is inflated with attachToRoot false, so the container only supplies layout
        // params; the result is wrapped in a new NativeAdView instead of being added to the
        // container.
        val adView = (LayoutInflater.from(activity).inflate(layoutAdId, this.container, false))
        // Each call replaces ads with a fresh wrapper, so assets are bound to the view created by
        // the latest load.
        ads = NativeAdView(activity)
        ads?.addView(adView)

        val adLoader = AdLoader.Builder(activity, adsId).forNativeAd { ad ->
            Log.d("adsmanager", "$tagAds: Adapter class name: ${ad.responseInfo?.mediationAdapterClassName}")
            ad.onPaidEventListener = OnPaidEventListener { adValue ->
                Log.d("adsmanager", "$tagAds onPaidEvent")
                ProxAds.getInstance().logAdmobPaidEvent(activity, adValue)
            }
            // After destroyAds there is no view to hold the ad, so it is destroyed at once.
            if (ads == null) return@forNativeAd ad.destroy()
            populateNativeAdView(ad, ads)

        }.withAdListener(object : AdListener() {
            override fun onAdOpened() {
                super.onAdOpened()
                Log.d("adsmanager", "$tagAds onAdOpened")
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)

                val bundle = Bundle()
                bundle.putString("error_ads", tagAds)
                bundle.putString("error_id_ads", adsId)
                bundle.putString("error_event", "onAdFailedToLoad")
                bundle.putString("error_message", loadAdError.message)
                Firebase.analytics.logEvent("DEV_ads_error", bundle)

                Log.d("adsmanager", "$tagAds onAdFailedToLoad: ${loadAdError.message}")
                onLoadFailed(loadAdError.message)
            }

            override fun onAdLoaded() {
                Log.d("adsmanager", "$tagAds onAdLoaded")
                onLoadSuccess()
                // This reveals a view that showAds hid with GONE while loading. It then removes
                // the placeholder from whichever container showAds set last.
                ads?.visibility = View.VISIBLE
                container?.removeView(shimmer)
            }

            override fun onAdClosed() {
                super.onAdClosed()
                Log.d("adsmanager", "$tagAds onAdClosed")
            }

            override fun onAdImpression() {
                super.onAdImpression()
                Log.d("adsmanager", "$tagAds onAdImpression")
                // For native ads the impression, not a full-screen event, is what reports a
                // successful show.
                onShowSuccess()
            }

            override fun onAdClicked() {
                Log.d("adsmanager", "$tagAds onAdClicked")
                AppOpenAdsManager.setAdOtherClicked(true)
            }
        }).build()

        Log.d("adsmanager", "$tagAds loadAds")
        val adRequest = AdRequest.Builder().build()
        adLoader.loadAd(adRequest)
        turnOffAutoReload()
    }

    override fun showAds(container: FrameLayout?) {
        super.showAds(container)
        // Without a loaded view or a target container, the call does nothing beyond the base hook.
        if (ads == null || container == null) return

        // A View can have only one parent, and addView throws IllegalStateException if the view
        // still has one, so it is detached first; the cast requires that parent to be a
        // FrameLayout.
        if(ads!!.parent != null){
            (ads!!.parent as FrameLayout).removeView(ads)
        }

        // The container is stored so that onAdLoaded later removes the shimmer from this
        // container.
        this.container = container

        // If it is shown before the ad has arrived, the view stays GONE until onAdLoaded sets it
        // VISIBLE.
        if(isLoading) {
            ads?.visibility = View.GONE
        }

        this.container!!.addView(ads)
    }

    override fun destroyAds() {
        // Callbacks are cleared and the view is destroyed before ads is set to null, and that null
        // is what the forNativeAd callback checks when an ad arrives late.
        super.destroyAds()
        Log.d("adsmanager", "$tagAds destroyAds: ")
        clearAllAdsCallback()
        ads?.destroy()
        ads = null
    }

    /**
     * Registers each asset view by id on the NativeAdView, then fills or hides each asset in its
     * own try block, so a missing view or a failed cast skips only that asset. Assets the ad lacks
     * are set GONE and present ones VISIBLE. The final assignment of nativeAd comes after all
     * assets are bound.
     */
    private fun populateNativeAdView(nativeAd: NativeAd?, adView: NativeAdView?) {
        adView?.mediaView = adView?.findViewById(R.id.ad_media)
        adView?.headlineView = adView?.findViewById(R.id.ad_headline)
        adView?.bodyView = adView?.findViewById(R.id.ad_body)
        adView?.callToActionView = adView?.findViewById(R.id.ad_call_to_action)
        adView?.iconView = adView?.findViewById(R.id.ad_app_icon)
        adView?.advertiserView = adView?.findViewById(R.id.ad_advertiser)
        // The rating view is looked up by resource name at runtime, so this compiles even when the
        // layout has no ad_rating id; in that case getIdentifier returns 0.
        adView?.starRatingView =
            adView?.findViewById(
                adView.resources.getIdentifier(
                    "ad_rating",
                    "id",
                    adView.context.packageName
                )
            )

        // The headline has no null check; if the headline view is missing, the safe calls do
        // nothing.
        try { (adView?.headlineView as TextView?)?.text = nativeAd?.headline }
        catch (e: Exception) { }

        // These assets aren't guaranteed to be in every NativeAd, so it's important to
        // check before trying to display them.
        try {
            if (nativeAd?.body == null) adView?.bodyView?.visibility = View.GONE
            else {
                adView?.bodyView?.visibility = View.VISIBLE
                (adView?.bodyView as TextView?)?.text = nativeAd?.body
            }
        }
        catch (e: Exception) { }

        // Only the text before the first comma is used and then passed to convertToCamelCase; for
        // example, "Install,Now" keeps "Install".
        try {
            if (nativeAd?.callToAction == null) adView?.callToActionView?.visibility = View.GONE
            else {
                adView?.callToActionView?.visibility = View.VISIBLE
                (adView?.callToActionView as Button?)?.text =
                    nativeAd.callToAction!!.split(",")[0].convertToCamelCase()
            }
        } catch (e: Exception) { }

        try {
            if (nativeAd?.icon == null) adView?.iconView?.visibility = View.GONE
            else {
                adView?.iconView?.visibility = View.VISIBLE
                (adView?.iconView as ImageView?)?.setImageDrawable(nativeAd.icon?.drawable)
            }
        }
        catch (e: Exception) { }

        try {
            if (nativeAd?.price == null) adView?.priceView?.visibility = View.GONE
            else {
                adView?.priceView?.visibility = View.VISIBLE
                (adView?.priceView as TextView?)?.text = nativeAd.price
            }
        }
        catch (e: Exception) { }

        try {
            if (nativeAd?.store == null) adView?.storeView?.visibility = View.GONE
            else {
                adView?.storeView?.visibility = View.VISIBLE
                (adView?.storeView as TextView?)?.text = nativeAd.store
            }
        }
        catch (e: Exception) { }

        // starRating is a Double and the RatingBar takes a Float, hence toFloat.
        try {
            if (nativeAd?.starRating == null) adView?.starRatingView?.visibility = View.GONE
            else {
                adView?.starRatingView?.visibility = View.VISIBLE
                (adView?.starRatingView as RatingBar?)?.rating = nativeAd.starRating!!.toFloat()
            }
        } catch (e: Exception) { }

        try {
            if (nativeAd?.advertiser == null) adView?.advertiserView?.visibility = View.GONE
            else {
                adView?.advertiserView?.visibility = View.VISIBLE
                (adView?.advertiserView as TextView?)?.text = nativeAd.advertiser
            }
        } catch (e: Exception) { }

        try {
            if (nativeAd?.starRating == null) adView?.starRatingView?.visibility = View.GONE
            else {
                adView?.starRatingView?.visibility = View.VISIBLE
                (adView?.starRatingView as RatingBar?)?.rating = nativeAd.starRating!!.toFloat()
            }
        }
        catch (e: Exception) { }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        if (nativeAd != null && adView != null) adView.nativeAd = nativeAd

    }

}
