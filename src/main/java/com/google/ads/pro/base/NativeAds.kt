/*
 * Builds a loading placeholder for native ads from the same layout the ad uses. enableShimmer
 * inflates layoutAdId into a ShimmerFrameLayout, blanks the text and shades each known ad view,
 * starts the animation and posts the result into container. The isEnableShimmer flag blocks
 * repeated calls until the posted addView has run. When there is no container, the flag is cleared
 * at once. destroyAds is an empty hook for subclasses.
 */
package com.google.ads.pro.base

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.shimmer.Shimmer
import com.facebook.shimmer.ShimmerFrameLayout
import com.brinedor.proxads.R

abstract class NativeAds<T>(
    activity: Activity,
    var container: FrameLayout?,
    private val layoutAdId: Int,
    adsId: String,
) :
    BaseAds<T>(activity, adsId) {

    var timeStartLoadAds: Long = 0

    var shimmer: ShimmerFrameLayout? = null
    private var isEnableShimmer: Boolean = false
    open fun destroyAds() {}

    fun enableShimmer() {
        if (isEnableShimmer == true) return


        isEnableShimmer = true

        // The alpha builder animates transparency instead of fixed colors. Clipping to children
        // confines the highlight to the shaded ad views.
        val builder = Shimmer.AlphaHighlightBuilder()
            .setClipToChildren(true)
            .setDuration(1500)
            .setRepeatDelay(500)
            .setHighlightAlpha(0.6f)

        shimmer = ShimmerFrameLayout(activity)
        shimmer!!.id = View.generateViewId()
        shimmer!!.layoutParams =
            ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        // inflate with a non-null root attaches the layout to shimmer and returns that root. So
        // shimmerContent is the shimmer view itself: bg_ads becomes the placeholder's background,
        // and the lookups below search the inflated children.
        val shimmerContent = activity.layoutInflater.inflate(layoutAdId, shimmer)
        shimmerContent.setBackgroundResource(R.drawable.bg_ads)


        // set shimmer for ic_ad
        try {
            val includeAdNotification = shimmerContent.findViewById<TextView>(R.id.ic_ad)!!
            includeAdNotification.text = ""
            includeAdNotification.setBackgroundResource(R.color.lightTransparent)
        } catch (e: Exception) {
        }

        // set shimmer for ad_headline
        try {
            val adHeadline = shimmerContent.findViewById<TextView>(R.id.ad_headline)!!
            adHeadline.text = ""
            adHeadline.setBackgroundResource(R.color.lightTransparent)
        } catch (e: Exception) {
        }

        // set shimmer for ad_body
        try {
            val adBody = shimmerContent.findViewById<TextView>(R.id.ad_body)!!
            adBody.text = ""
            adBody.setBackgroundResource(R.color.lightTransparent)
        } catch (e: Exception) {
        }

        // set shimmer for ad_advertiser
        try {
            val adAdvertiser = shimmerContent.findViewById<TextView>(R.id.ad_advertiser)!!
            adAdvertiser.text = ""
            adAdvertiser.setBackgroundResource(R.color.lightTransparent)
        } catch (e: Exception) {
        }

        // set shimmer for ad_app_icon
        try {
            val adAppIcon = shimmerContent.findViewById<ImageView>(R.id.ad_app_icon)!!
            adAppIcon.setBackgroundResource(R.color.lightTransparent)
        } catch (e: Exception) {
        }

        // set shimmer for ad_media
        try {
            val adMedia = shimmerContent.findViewById<FrameLayout>(R.id.ad_media)!!
            adMedia.setBackgroundResource(R.color.lightTransparent)
        } catch (e: Exception) {
        }

        // set shimmer for ad_options_view
        try {
            val adOptionsView = shimmerContent.findViewById<FrameLayout>(R.id.ad_options_view)!!
            adOptionsView.setBackgroundResource(R.color.lightTransparent)
        } catch (e: Exception) {
        }

        // set shimmer for ad_call_to_action
        try {
            val adCallToAction = shimmerContent.findViewById<Button>(R.id.ad_call_to_action)!!
            adCallToAction.setBackgroundResource(R.color.lightTransparent)
            // Clearing the tint keeps the button's background tint from covering the flat
            // placeholder color.
            adCallToAction.backgroundTintList = null
            adCallToAction.text = ""
        } catch (e: Exception) {
        }
        // The animation starts before the view is attached, so it is already running when the
        // posted add takes place.
        shimmer!!.setShimmer(builder.build())
        shimmer!!.startShimmer()


        if (container == null)
            isEnableShimmer = false
        else {
            // The add waits for the container's queued work and the guard stays set until it runs.
            // The safe calls read the mutable container property again, so a container changed or
            // nulled before then is the one used.
            container?.post {
                container?.addView(shimmer)
                isEnableShimmer = false
            }
        }
    }

}
