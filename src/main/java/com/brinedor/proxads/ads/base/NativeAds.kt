/*
 * Base for native ad wrappers that render into an optional container using a given ad layout.
 * enableShimmer turns that same layout into a loading skeleton. It inflates the layout inside a
 * shimmer frame, blanks its text and paints the known ad views with a translucent color. It then
 * starts an alpha shimmer and attaches the frame to the container. destroyAds is an empty hook for
 * subclasses.
 */
package com.brinedor.proxads.ads.base

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.shimmer.Shimmer
import com.facebook.shimmer.ShimmerFrameLayout
import com.brinedor.proxads.R

internal abstract class NativeAds<T>(
    activity: Activity,
    protected var container: FrameLayout?,
    @LayoutRes private var layoutAdId: Int,
    adsId: String
    ): BaseAds<T>(activity, adsId)
{
    protected var shimmer: ShimmerFrameLayout? = null

    /**
     * By default the skeleton uses the layout passed as layoutAdId, so the placeholder has the
     * same structure as that layout.
     */
    fun enableShimmer(@LayoutRes shimmerLayoutId: Int = layoutAdId) {
        val shimmerBuilder =
            Shimmer.AlphaHighlightBuilder()
                .setClipToChildren(true)
                .setDuration(1500)
                .setRepeatDelay(500)
                .setHighlightAlpha(0.6f)

        shimmer = ShimmerFrameLayout(activity).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )
            // Inflating with this frame as root attaches the layout and returns the shimmer frame
            // itself. The background below therefore lands on the frame, and each lookup searches
            // the inflated children.
            val skeleton = activity.layoutInflater.inflate(shimmerLayoutId, this)
            skeleton.setBackgroundResource(R.drawable.bg_ads)
            // Each lookup has its own try, so a layout lacking one of these ids skips only that
            // view. A missing id yields null, and the property access on it throws.
            try {
                skeleton.findViewById<TextView>(R.id.ic_ad).also {
                    it.text = ""
                    it.setBackgroundResource(R.color.lightTransparent)
                }
            } catch (_: Exception) {
            }

            try {
                skeleton.findViewById<TextView>(R.id.ad_headline).also {
                    it.text = ""
                    it.setBackgroundResource(R.color.lightTransparent)
                }
            } catch (_: Exception) {
            }

            try {
                skeleton.findViewById<TextView>(R.id.ad_body).also {
                    it.text = ""
                    it.setBackgroundResource(R.color.lightTransparent)
                }
            } catch (_: Exception) {
            }

            try {
                skeleton.findViewById<TextView>(R.id.ad_advertiser).also {
                    it.text = ""
                    it.setBackgroundResource(R.color.lightTransparent)
                }
            } catch (_: Exception) {
            }

            try {
                skeleton.findViewById<ImageView>(R.id.ad_app_icon).also {
                    it.setBackgroundResource(R.color.lightTransparent)
                }
            } catch (_: Exception) {
            }

            try {
                skeleton.findViewById<FrameLayout>(R.id.ad_media).also {
                    it.setBackgroundResource(R.color.lightTransparent)
                }
            } catch (_: Exception) {
            }

            try {
                skeleton.findViewById<FrameLayout>(R.id.ad_options_view).also {
                    it.setBackgroundResource(R.color.lightTransparent)
                }
            } catch (_: Exception) {
            }

            try {
                skeleton.findViewById<Button>(R.id.ad_call_to_action).also {
                    it.setBackgroundResource(R.color.lightTransparent)
                    // Clearing the tint lets the plain placeholder color show instead of the
                    // button's tinted background.
                    it.backgroundTintList = null
                    it.text = ""
                }
            } catch (_: Exception) {
            }

            setShimmer(shimmerBuilder.build())
            startShimmer()
        }
        // A null container leaves the shimmer built and running but not attached.
        container?.addView(shimmer)
    }

    open fun destroyAds() {}
}
