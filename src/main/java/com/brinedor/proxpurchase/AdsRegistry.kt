/*
 * Central store shared by the ad code: ads looked up by string id, a fixed table from numeric
 * style codes to native ad layout resources, and pools of preloaded native ads keyed by the id
 * used to show them. It also keeps a splash flag and a main-thread Handler.
 */
package com.brinedor.proxpurchase

import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import com.google.ads.pro.base.BaseAds
import com.google.ads.pro.base.NativeAds
import com.brinedor.proxads.R
import java.util.HashMap

open class AdsRegistry {
    /**
     * Values are non-null, so containsAds is true exactly when an id has an entry.
     */
    val adsById: HashMap<String, BaseAds<*>> = hashMapOf()

    companion object {
        // Codes 1 to 12 map to big layouts, 21 and 22 to medium, and 41 to 44 to small; any other
        // code looks up null.
        val nativeLayouts = hashMapOf<Int, Int>(
            1 to R.layout.ads_native_big_1,
            2 to R.layout.ads_native_big_2,
            3 to R.layout.ads_native_big_3,
            4 to R.layout.ads_native_big_4,
            5 to R.layout.ads_native_big_5,
            6 to R.layout.ads_native_big_6,
            7 to R.layout.ads_native_big_7,
            8 to R.layout.ads_native_big_8,
            9 to R.layout.ads_native_big_9,
            10 to R.layout.ads_native_big_10,
            11 to R.layout.ads_native_big_11,
            12 to R.layout.ads_native_big_12,
            21 to R.layout.ads_native_medium_21,
            22 to R.layout.ads_native_medium_22,
            41 to R.layout.ads_native_small_41,
            42 to R.layout.ads_native_small_42,
            43 to R.layout.ads_native_small_43,
            44 to R.layout.ads_native_small_44,
        )
    }

    var splashHandled: Boolean = false
    /**
     * Bound to the main Looper, so posted work runs on the UI thread whatever thread posts it.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    fun containsAds(adsId: String): Boolean = adsById[adsId] != null

    /** Preloaded native ads by idShowAds, in load order. */
    val nativePool: HashMap<String, MutableList<NativeAds<*>>> = hashMapOf()

    /** Shows the preloaded native ad [index] of [idShowAds] in [container]; nothing if there is none. */
    fun showNativeAds(container: FrameLayout, idShowAds: String, index: Int) {
        // An unknown id or an index outside the list both give null, for example index 2 in a pool
        // of two ads.
        nativePool[idShowAds]?.getOrNull(index)?.showAds(container)
    }
}
