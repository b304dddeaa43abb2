/*
 * Holds one ad object of type T with loading and showing flags, and relays events from subclasses
 * to caller-supplied load and show callbacks. Callers use load and show, while subclasses do the
 * real work in loadAds and showAds. Subclasses then report back through the on-event overrides,
 * which reset the flags, notify the callbacks and may start the next load. show drops the held ad
 * as soon as it hands it off to showAds.
 */
package com.brinedor.proxads.ads.base

import android.app.Activity
import android.widget.FrameLayout
import androidx.annotation.CallSuper
import com.brinedor.proxads.ads.callback.LoadAdsCallback
import com.brinedor.proxads.ads.callback.ShowAdsCallback

internal abstract class BaseAds<T>(protected var activity: Activity, protected var adsId: String) : Ads() {
    /**
     * isAvailable treats any non-null value as a ready ad, and show resets it to null.
     */
    @JvmField
    protected var ads: T? = null

    private var loadCallback: LoadAdsCallback? = null
    private var showCallback: ShowAdsCallback? = null

    val isAvailable: Boolean
        get() = ads != null

    fun setCurrentActivity(activity: Activity) {
        this.activity = activity
    }

    fun setLoadAdsCallback(callback: LoadAdsCallback?) {
        this.loadCallback = callback
    }

    fun setShowAdsCallback(callback: ShowAdsCallback?) {
        this.showCallback = callback
    }

    fun clearLoadAdsCallback() {
        this.loadCallback = null
    }

    fun clearShowAdsCallback() {
        this.showCallback = null
    }

    fun clearAllAdsCallback() {
        clearLoadAdsCallback()
        clearShowAdsCallback()
    }

    private var autoReloadAfterShowSuccess = true
    fun turnOnAutoReloadAfterShowSuccess() {
        this.autoReloadAfterShowSuccess = true
    }

    fun turnOffAutoReloadAfterShowSuccess() {
        this.autoReloadAfterShowSuccess = false
    }

    private var autoReload = true
    fun turnOnAutoReload() {
        this.autoReload = true
    }

    fun turnOffAutoReload() {
        this.autoReload = false
    }

    private var isLoading: Boolean = false
    fun isLoading(): Boolean = isLoading

    private var isShowing: Boolean = false
    fun isShowing(): Boolean = isShowing

    override fun load(callback: LoadAdsCallback?): Boolean {
        // The callback is replaced even when no load starts. For example, a second call while
        // loading returns false but sends the pending result to the new callback.
        setLoadAdsCallback(callback)
        // Starts loadAds when no ad is held and none is loading, and reports whether it did.
        return (!isAvailable && !isLoading).also { if (it) loadAds() }
    }

    override fun show(callback: ShowAdsCallback?): Boolean {
        setShowAdsCallback(callback)
        return if (!isShowing && !isLoading) {
            if (isAvailable) {
                showAds(null)
                // The ad is cleared right after the hand-off, so a reload can begin before the
                // show outcome arrives. isShowing becomes true only in onShowSuccess.
                ads = null
                true
            } else {
                false
            }
        } else {
            false
        }
    }

    @CallSuper
    override fun onLoadSuccess() {
        isLoading = false
        loadCallback?.onLoadSuccess()
    }

    @CallSuper
    override fun onLoadFailed(message: String?) {
        isLoading = false
        loadCallback?.onLoadFailed(message)
    }

    @CallSuper
    override fun onShowSuccess() {
        isShowing = true
        showCallback?.onShowSuccess()
        // A reload after a successful show needs both switches on, while failures and closes check
        // only autoReload.
        if (autoReload && autoReloadAfterShowSuccess) {
            load(loadCallback)
        }
    }

    @CallSuper
    override fun onShowFailed(message: String?) {
        isShowing = false
        showCallback?.onShowFailed(message)
        if (autoReload) {
            load(loadCallback)
        }
    }

    @CallSuper
    override fun onAdClosed() {
        isShowing = false
        showCallback?.onAdClosed()
        if (autoReload) {
            load(loadCallback)
        }
    }

    @CallSuper
    override fun onGetReward(amount: Int, type: String) {
        showCallback?.onGetReward(amount, type)
    }

    open fun loadAds() {
        // While this flag is set, load and show both refuse to act, so a second load cannot start
        // on top of this one.
        isLoading = true
    }

    open fun showAds(container: FrameLayout?) {

    }
}
