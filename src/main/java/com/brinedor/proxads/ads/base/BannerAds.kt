/*
 * Base for banner ad wrappers that hold an optional container and can show a shimmering
 * placeholder while the ad loads. enableShimmer wraps an inflated placeholder layout in a
 * color-highlight shimmer, starts it and stores it in shimmer for subclasses. pauseAds, resumeAds
 * and destroyAds are empty hooks for subclasses to override.
 */
package com.brinedor.proxads.ads.base

import android.app.Activity
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import com.facebook.shimmer.Shimmer
import com.facebook.shimmer.ShimmerFrameLayout
import com.brinedor.proxads.R

internal abstract class BannerAds<T>(activity: Activity, protected var container: FrameLayout?, adsId: String) : BaseAds<T>(activity, adsId) {
    protected var shimmer: ShimmerFrameLayout? = null

    /**
     * The placeholder is added to the container argument, not to the container field. A null
     * argument still builds and starts the shimmer but attaches it nowhere.
     */
    fun enableShimmer(
        container: FrameLayout?,
        @LayoutRes shimmerLayoutId: Int = R.layout.shimmer_banner,
        @ColorRes shimmerBaseColor: Int = R.color.shimmer_base_color,
        @ColorRes shimmerHighlightColor: Int = R.color.shimmer_highlight_color
    ) {
        val shimmerBuilder =
            Shimmer.ColorHighlightBuilder()
                .setBaseColor(ContextCompat.getColor(activity, shimmerBaseColor))
                .setHighlightColor(ContextCompat.getColor(activity, shimmerHighlightColor))
                .setDuration(1500)
                .setRepeatDelay(500)
                .setHighlightAlpha(0.6f)

        shimmer = ShimmerFrameLayout(activity).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            activity.layoutInflater.inflate(shimmerLayoutId, this)
            setShimmer(shimmerBuilder.build())
            startShimmer()
        }
        container?.addView(shimmer)
    }

    open fun pauseAds() {}

    open fun resumeAds() {}

    open fun destroyAds() {}
}
