/*
 * Holds the state shared by every ad format: one cached ad of type T, the isLoading and isShowing
 * flags, and the latest load and show callbacks. Callers drive it through load and show. Network
 * results come back through the overridden on* methods, which reset the flags, forward to the
 * stored callbacks and, depending on two auto-reload switches, start another load with the last
 * load callback. Subclasses supply loadAds and showAds. The only assignment to ads here is in
 * show, which clears it.
 */
package com.google.ads.pro.base

import android.app.Activity
import android.widget.FrameLayout
import com.google.ads.pro.callback.LoadAdsCallback
import com.google.ads.pro.callback.ShowAdsCallback
import com.brinedor.proxpurchase.BaseAdsManager

abstract class BaseAds<T>(
    var activity: Activity,
    var adsId: String
) : BaseAdsManager() {


    /**
     * Non-null means an ad is ready (see isAvailable). show nulls it right after calling showAds,
     * so each cached ad goes through show at most once.
     */
    protected var ads: T? = null
    var isLoading = false
        private set
    /**
     * Only onShowSuccess sets this to true. onShowFailed and onAdClosed set it back to false.
     */
    var isShowing = false
        private set

    open fun showAds(container: FrameLayout?) {}

    private var showCallback: ShowAdsCallback? = null
    private var loadCallback: LoadAdsCallback? = null

    /**
     * Has effect only while autoReload is true. onShowSuccess reloads only when both switches are
     * on, while onShowFailed and onAdClosed check autoReload alone.
     */
    private var autoReloadAfterShowSuccess = true
    private var autoReload = true

    private fun clearLoadAdsCallback() {
        loadCallback = null
    }

    private fun clearShowAdsCallback() {
        showCallback = null
    }

    private fun setLoadAdsCallback(loadAdsCallback: LoadAdsCallback?) {
        loadCallback = loadAdsCallback
    }

    private fun setShowAdsCallback(showAdsCallback: ShowAdsCallback?) {
        showCallback = showAdsCallback
    }

    fun clearAllAdsCallback() {
        clearLoadAdsCallback()
        clearShowAdsCallback()
    }

    fun isAvailable(): Boolean {
        return ads != null
    }

    /**
     * The callback is replaced even when no load starts, so a caller who arrives during a load
     * still gets that load's result. Returns true only when a new load was started, and false when
     * an ad is cached or a load is in flight.
     */
    override fun load(loadAdsCallback: LoadAdsCallback?): Boolean {
        setLoadAdsCallback(loadAdsCallback)

        return if (!isAvailable() && !isLoading) {
            loadAds()
            true
        } else {
            false
        }
    }

    override fun show(showAdsCallback: ShowAdsCallback?): Boolean {
        setShowAdsCallback(showAdsCallback)

        // A show during a load returns false and starts nothing. So does a second show before
        // onShowFailed or onAdClosed.
        return if (!isShowing && !isLoading) {
            if (!isAvailable()) {
                // nothing to show yet: start a load so a later call can succeed
                if (autoReload) {
                    loadAds()
                }
                false
            } else {
                // showAds gets a null container on this path, so container-based formats cannot
                // place anything through show.
                showAds(null)
                ads = null
                true
            }
        } else {
            false
        }
    }

    fun turnOffAutoReload() {
        autoReload = false
    }

    fun turnOffAutoReloadAfterShowSuccess() {
        autoReloadAfterShowSuccess = false
    }

    fun turnOnAutoReload() {
        autoReload = true
    }

    fun turnOnAutoReloadAfterShowSuccess() {
        autoReloadAfterShowSuccess = true
    }

    override fun onLoadSuccess() {
        isLoading = false

        loadCallback?.onLoadSuccess()
    }

    override fun onLoadFailed(message: String?) {
        isLoading = false
        loadCallback?.onLoadFailed(message)
    }

    override fun onShowSuccess() {
        isShowing = true
        showCallback?.onShowSuccess()
        if (autoReload && autoReloadAfterShowSuccess) {
            // load runs only when ads is null and nothing is loading. show has already cleared
            // ads, so this fetches the next ad with the same load callback.
            load(loadCallback)
        }
    }

    override fun onShowFailed(message: String?) {
        isShowing = false

        showCallback?.onShowFailed(message)
        if (autoReload) {
            load(loadCallback)
        }
    }

    override fun onGetReward(amount: Int, type: String) {
        showCallback?.onGetReward(amount, type)
    }

    override fun onAdClosed() {
        isShowing = false

        showCallback?.onAdClosed()

        if (autoReload) {
            load(loadCallback)
        }
    }

    /**
     * This base version only marks loading. The flag is cleared by onLoadSuccess or onLoadFailed,
     * so a load that never reports back keeps load and show returning false.
     */
    open fun loadAds() {
        isLoading = true
    }

    fun setCurrentActivity(mActivity: Activity) {
        activity = mActivity
    }

    companion object AdsCompanion {
        const val TAG = "AdsManager"
    }

}
