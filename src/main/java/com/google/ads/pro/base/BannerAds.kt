/*
 * Adds a loading placeholder to the shared load and show logic of BaseAds. enableShimmer builds an
 * animated ShimmerFrameLayout from a layout resource and two color resources, then posts it into a
 * container. The isEnableShimmer flag stays set between building the view and the posted addView,
 * so repeated calls in that window return early. destroyAds, pauseAds and resumeAds are empty
 * hooks for subclasses.
 */
package com.google.ads.pro.base

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.facebook.shimmer.Shimmer
import com.facebook.shimmer.ShimmerFrameLayout
import com.brinedor.proxads.R

abstract class BannerAds<T>(
    activity: Activity,
    var container: FrameLayout?,
    adsId: String
) :
    BaseAds<T>(activity, adsId) {

    var shimmer: ShimmerFrameLayout? = null
    open fun destroyAds() {}
    open fun pauseAds() {}
    open fun resumeAds() {}

    private var isEnableShimmer: Boolean = false

    /**
     * The container parameter shadows the class's container property, so the placeholder goes
     * wherever the caller points it.
     */
    fun enableShimmer(
        container: FrameLayout?,
        shimmerLayoutId: Int = R.layout.shimmer_banner,
        shimmerBaseColor: Int = R.color.shimmer_base_color,
        shimmerHighlightColor: Int = R.color.shimmer_highlight_color
    ) {
        if (isEnableShimmer == true) return

        isEnableShimmer = true

        val builder: Shimmer.ColorHighlightBuilder = Shimmer.ColorHighlightBuilder()
            .setBaseColor(ContextCompat.getColor(activity, shimmerBaseColor))
            .setHighlightColor(ContextCompat.getColor(activity, shimmerHighlightColor))
            .setDuration(1500)
            .setRepeatDelay(500)
            .setHighlightAlpha(0.6f)


        shimmer = ShimmerFrameLayout(activity)

        shimmer!!.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        activity.layoutInflater.inflate(shimmerLayoutId, shimmer)

        shimmer!!.setShimmer(builder.build())
        shimmer!!.startShimmer()

        // With no container the view is built and started but never attached, so the guard is
        // cleared at once.
        if (container == null)
            isEnableShimmer = false
        else {
            // The add runs later on the container's message queue, and the guard is cleared only
            // after it, so calls made before then do nothing.
            container.post {
                container.addView(shimmer)
                isEnableShimmer = false
            }
        }

    }


}
