/*
 * Routes ad requests from app code to AdMob-backed ad objects and keeps one full-screen ad per id
 * in the inherited adsById registry, so that later load and show calls for that id reuse the same
 * object. The get methods load an ad and bind a readiness observer to a LifecycleOwner. The load
 * methods load an ad and report to a LoadAdsCallback. The show methods check that the registered
 * ad is not showing, not loading and is available before showing it, optionally behind a loading
 * HUD. The splash flows set the shared splashHandled flag and post a timeout on mainHandler, so
 * only the first of the timeout and the show reports an outcome; native and banner ads are built
 * anew on each call and never registered.
 */
package com.brinedor.proxpurchase

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Process
import android.util.Log
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.google.ads.pro.base.BannerAds
import com.google.ads.pro.base.InterstitialAds
import com.google.ads.pro.base.NativeAds
import com.google.ads.pro.callback.LoadAdsCallback
import com.google.ads.pro.callback.ShowAdsCallback
import com.google.android.gms.ads.AdInspectorError
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.nativead.NativeAdOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Shared through getInstance; the internal constructor limits direct creation to this module.
 */
class AdmobManager internal constructor() : AdsRegistry() {

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls to getInstance still
         * get one instance.
         */
        private val instance = lazy { AdmobManager() }

        @Suppress("unused")
        @JvmStatic
        fun getInstance(): AdmobManager = instance.value

        @Suppress("unused")
        @JvmStatic
        fun initialize(context: Context) {
            // Cache clearing runs in a new IO scope and is not awaited, so it can overlap the
            // WebView setup and SDK initialization below.
            CoroutineScope(Dispatchers.IO).launch {
                CacheCleaner(context).clear()
            }
            // Secondary processes need their own WebView data directory
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Finds this process's name by matching its pid in the running-process list; if
                // that list is null, processName stays null and no suffix is set.
                val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                var processName: String? = null
                am.runningAppProcesses?.forEach {
                    if (it.pid == Process.myPid()) {
                        processName = it.processName
                        return@forEach
                    }
                }
                // The main process is named after the package, so only secondary processes get a
                // WebView data directory suffix; Android requires this call before any WebView is
                // used in the process, which is why it comes before MobileAds.initialize.
                if(processName != null && context.packageName != processName) {
                    WebView.setDataDirectorySuffix(processName!!)
                }
            }
            // The completion callback is a no-op, so nothing here waits for the SDK to finish
            // initializing.
            MobileAds.initialize(context, ::onInitializationComplete)
        }

        @Suppress("unused")
        @JvmStatic
        fun openAdInspector(context: Context) {
            MobileAds.openAdInspector(context, ::onInspectorClosed)
        }

        private fun onInitializationComplete(status: InitializationStatus) {
            // Nothing to do once the SDK is ready
        }

        private fun onInspectorClosed(error: AdInspectorError?) {
            // Nothing to do when the inspector closes
        }
    }

    /**
     * Returns the registered ad for adsId, or creates, registers and loads a ProxInterstitialAds;
     * activity, maxRetries and tagAds are only used on creation, and the log tag becomes "Admob" +
     * tagAds, e.g. "AdmobInter".
     */
    fun getInterstitialAds(
        activity: Activity,
        adsId: String,
        owner: LifecycleOwner,
        onStateChange: (InterstitialAds.Status) -> Unit,
        maxRetries: Int,
        tagAds: String = "Inter"
    ): InterstitialAds<*> {
        // An existing entry is reloaded and cast to InterstitialAds, so the id must not already
        // hold an object of another type.
        return adsById[adsId]?.let {
            it.load()
            (it as InterstitialAds<*>).isReadyShowAds.observe(owner) { ads ->
                onStateChange(ads)
            }
            it
        } ?: run {
            val newAds = ProxInterstitialAds(activity, adsId, maxRetries, "Admob" + tagAds)
            // Registered before load so that a show call made during loading finds the entry and
            // reports "ads isLoading" instead of "ads null".
            adsById[adsId] = newAds
            newAds.load()
            newAds.isReadyShowAds.observe(owner) { ads ->
                onStateChange(ads)
            }
            newAds
        }
    }

    /**
     * Same reuse-or-create flow as getInterstitialAds, but a new entry is a RewardedAdsManager; an
     * id already registered by another getter is reused unchanged.
     */
    fun getRewardAds(
        activity: Activity,
        adsId: String,
        owner: LifecycleOwner,
        onStateChange: (InterstitialAds.Status) -> Unit,
        maxRetries: Int,
        tagAds: String = "Reward"
    ): InterstitialAds<*> {
        return adsById[adsId]?.let {
            it.load()
            (it as InterstitialAds<*>).isReadyShowAds.observe(owner) { ads ->
                onStateChange(ads)
            }
            it
        } ?: run {
            val newAds = RewardedAdsManager(activity, adsId, maxRetries, "Admob" + tagAds)
            adsById[adsId] = newAds
            newAds.load()
            newAds.isReadyShowAds.observe(owner) { ads ->
                onStateChange(ads)
            }
            newAds
        }
    }

    /**
     * Loads with a one-shot callback and attaches no observer; an existing entry is reloaded
     * whatever kind of ad it is.
     */
    fun loadRewardAds(
        activity: Activity,
        adsId: String,
        callback: LoadAdsCallback?,
        maxRetries: Int,
        tagAds: String = "Reward"
    ) {
        adsById[adsId]?.load(callback) ?: run {
            val newAds = RewardedAdsManager(activity, adsId, maxRetries, "Admob" + tagAds)
            adsById[adsId] = newAds
            newAds.load(callback)
        }
    }

    fun getAppOpenAds(
        activity: Activity,
        adsId: String,
        owner: LifecycleOwner,
        onStateChange: (InterstitialAds.Status) -> Unit,
        maxRetries: Int,
        tagAds: String = "AppOpen"
    ): InterstitialAds<*> {
        return adsById[adsId]?.let {
            it.load()
            (it as InterstitialAds<*>).isReadyShowAds.observe(owner) { ads ->
                onStateChange(ads)
            }
            it
        } ?: run {
            val newAds = AppOpenAds(activity, adsId, maxRetries, "Admob" + tagAds)
            adsById[adsId] = newAds
            newAds.load()
            newAds.isReadyShowAds.observe(owner) { ads ->
                onStateChange(ads)
            }
            newAds
        }
    }

    /**
     * Unlike the other loaders, tagAds has no default here, and the existence test goes through
     * containsAds before the !! lookup.
     */
    fun loadAppOpenAds(
        activity: Activity,
        adsId: String,
        callback: LoadAdsCallback?,
        maxRetries: Int,
        tagAds: String
    ) {
        if (containsAds(adsId)) {
            adsById[adsId]!!.load(callback)
            return
        }
        val newAds = AppOpenAds(activity, adsId, maxRetries, "Admob" + tagAds)
        adsById[adsId] = newAds
        newAds.load(callback)
    }

    /**
     * Creates a RewardedInterstitialAdsManager only when adsId has no entry yet.
     */
    fun loadRewardInterstitialAds(
        activity: Activity,
        adsId: String,
        callback: LoadAdsCallback?,
        maxRetries: Int,
        tagAds: String = "RewardInterstitial"
    ) {
        adsById[adsId]?.load(callback) ?: run {
            val newAds = RewardedInterstitialAdsManager(activity, adsId, maxRetries, "Admob" + tagAds)
            adsById[adsId] = newAds
            newAds.load(callback)
        }
    }

    /**
     * Has no tagAds parameter, so new ads always get the tag "AdmobRewardInterstitial".
     */
    fun getRewardInterstitialAds(
        activity: Activity,
        adsId: String,
        owner: LifecycleOwner,
        onStateChange: (InterstitialAds.Status) -> Unit,
        maxRetries: Int
    ): InterstitialAds<*> {
        return adsById[adsId]?.let {
            it.load()
            (it as InterstitialAds<*>).isReadyShowAds.observe(owner) { ads ->
                onStateChange(ads)
            }
            it
        } ?: run {
            val newAds = RewardedInterstitialAdsManager(activity, adsId, maxRetries, "Admob" + "RewardInterstitial")
            adsById[adsId] = newAds
            newAds.load()
            newAds.isReadyShowAds.observe(owner) { ads ->
                onStateChange(ads)
            }
            newAds
        }
    }

    fun loadInterstitialAds(
        activity: Activity,
        adsId: String,
        callback: LoadAdsCallback?,
        maxRetries: Int,
        tagAds: String = "Inter"
    ) {
        adsById[adsId]?.load(callback) ?: run {
            val newAds = ProxInterstitialAds(activity, adsId, maxRetries, "Admob" + tagAds)
            adsById[adsId] = newAds
            newAds.load(callback)
        }
    }

    /**
     * Detaches every observer this owner has on the ad's readiness; an unknown id does nothing.
     */
    fun removeStateObserver(
        adsId: String,
        owner: LifecycleOwner
    ) {
        adsById[adsId]?.let {
            (it as InterstitialAds<*>).isReadyShowAds.removeObservers(owner)
        }
    }

    /**
     * Checks in a fixed order: unknown id, already showing, still loading, then availability; each
     * failure logs, calls onShowFailed and returns false, and true only means every check passed
     * and a show was started.
     */
    fun showAppOpenAds(
        activity: Activity,
        adsId: String,
        callback: ShowAdsCallback,
        maxRetries: Int,
        showHud: Boolean,
        tagAds: String = "AppOpen"
    ): Boolean {
        // An unknown id starts a load with no callback under the fixed tag "AppOpen", so a later
        // call can find the ad, but this call still fails with "ads null".
        val current = adsById[adsId] ?: run {
            loadAppOpenAds(activity, adsId, null, maxRetries, "AppOpen")
            Log.d("AdmobManager", "$tagAds onShowFailed: ads null")
            callback.onShowFailed("ads null")
            return false
        }
        if (current.isShowing) {
            Log.d("AdmobManager", "$tagAds onShowFailed: ads isShowing")
            callback.onShowFailed("ads isShowing")
            return false
        }
        if (current.isLoading) {
            Log.d("AdmobManager", "$tagAds onShowFailed: ads isLoading")
            callback.onShowFailed("ads isLoading")
            return false
        }
        // App-open ads always turn auto reload off before the availability check, so a failed ad
        // is not reloaded from here.
        current.turnOffAutoReload()

        if (!current.isAvailable()) {
            Log.d("AdmobManager", "$tagAds onShowFailed: ads failed to load")
            callback.onShowFailed("ads failed to load")
            return false
        }

        // The stored ad may have been created with another activity, so the caller's activity is
        // set on it before showing.
        current.setCurrentActivity(activity)

        if (showHud) {
            LoadingHud.showHudThenDismiss(activity, AdShowAction(current, callback))
        } else {
            current.show(callback)
        }
        return true
    }

    /**
     * Same checks as showAppOpenAds; autoReload is applied to the ad before the availability test,
     * so it also governs later reloads.
     */
    fun showInterstitialAds(
        activity: Activity,
        adsId: String,
        callback: ShowAdsCallback,
        autoReload: Boolean,
        maxRetries: Int,
        showHud: Boolean,
        tagAds: String = "Inter"
    ): Boolean {
        val current = adsById[adsId] ?: run {
            loadInterstitialAds(activity, adsId, null, maxRetries, "Interstitial")
            Log.d("AdmobManager", "$tagAds onShowFailed: ads null")
            callback.onShowFailed("ads null")
            return false
        }
        if (current.isShowing) {
            Log.d("AdmobManager", "$tagAds onShowFailed: ads isShowing")
            callback.onShowFailed("ads isShowing")
            return false
        }
        if (current.isLoading) {
            Log.d("AdmobManager", "$tagAds onShowFailed: ads isLoading")
            callback.onShowFailed("ads isLoading")
            return false
        }
        if (autoReload) current.turnOnAutoReload()
        else current.turnOffAutoReload()

        // When the ad is unavailable and autoReload is set, a fresh load starts, so the next show
        // call for this id may succeed.
        if(!current.isAvailable()) {
            if(autoReload) current.loadAds()
            Log.d("AdmobManager", "$tagAds onShowFailed: ads failed to load")
            callback.onShowFailed("ads failed to load")
            return false
        }
        current.setCurrentActivity(activity)
        // The HUD variant passes a lambda, where showAppOpenAds passes an AdShowAction.
        if (showHud) LoadingHud.showHudThenDismiss(activity) {
            current.show(callback)
        } else current.show(callback)
        return true
    }

    /**
     * Takes one of two paths: for an unregistered id it arms a timeout and starts a load, and for
     * a registered id it shows the ad at once.
     */
    fun loadSplashAds(
        activity: Activity,
        splashType: String,
        adsId: String,
        timeOut: Long,
        callback: ShowAdsCallback,
        maxRetries: Int,
        showHud: Boolean
    ) {
        splashHandled = false
        // First call for an id starts the load; its callback (AdmobSplashLoadCallback) shows the ad
        // itself unless the flag is already set. A later call for a registered id shows it here.
        if(!containsAds(adsId)) {
            // Clears every pending message on mainHandler, including any earlier splash timeout,
            // so only this call's timeout stays armed.
            mainHandler.removeCallbacksAndMessages(null)
            // Report a failure if nothing was shown before the timeout
            mainHandler.postDelayed({
                if(splashHandled) return@postDelayed
                splashHandled = true
                if(!(activity.isDestroyed || activity.isFinishing)) {
                    Log.d("AdmobManager", "Splash onShowFailed: Ad request timed out")
                    callback.onShowFailed("Ad request timed out")
                }
            }, timeOut)
            val loadCb = AdmobSplashLoadCallback(this, activity, splashType, adsId, callback, maxRetries, showHud)
            // A splashType other than "open" or "inter" loads nothing, so only the timeout fires
            // and reports a failure.
            if(splashType == "open") {
                loadAppOpenAds(activity, adsId, loadCb, maxRetries, "SplashAppOpen")
            } else if(splashType == "inter") {
                loadInterstitialAds(activity, adsId, loadCb, maxRetries, "SplashInterstitial")
            }
        } else {
            if(splashHandled) return
            splashHandled = true
            // The ad is about to be shown here, so the pending timeout is cancelled first and
            // cannot also report a failure.
            mainHandler.removeCallbacksAndMessages(null)
            val success = if(splashType == "open") {
                showAppOpenAds(activity, adsId, callback, maxRetries, showHud, tagAds = "SplashAppOpen")
            } else if(splashType == "inter") {
                showInterstitialAds(activity, adsId, callback, false,
                    maxRetries, showHud, tagAds = "SplashInterstitial")
            } else {
                false
            }
            // A shown splash ad is dropped from the registry, so the next splash call for this id
            // takes the load path again.
            if(success) adsById.remove(adsId)
        }
    }

    /**
     * Readiness is reported through onStateChange rather than a show callback; returns the ad
     * object, or null for an unknown splashType, in which case only the timeout's ERROR arrives.
     */
    fun showSplashAds(
        activity: Activity,
        splashType: String,
        adsId: String,
        timeOut: Long,
        owner: LifecycleOwner,
        onStateChange: (InterstitialAds.Status) -> Unit,
        maxRetries: Int
    ): InterstitialAds<*>? {
        splashHandled = false

        mainHandler.removeCallbacksAndMessages(null)
        // Report an error state if loading did not finish before the timeout
        mainHandler.postDelayed( {
            if(splashHandled) return@postDelayed
            splashHandled = true
            if(!(activity.isDestroyed || activity.isFinishing)) {
                Log.d("AdmobManager", "Splash onLoadFailed: Ad request timed out")
                // On timeout the listener gets ERROR, where loadSplashAds calls onShowFailed.
                onStateChange(InterstitialAds.Status.ERROR)
            }
        }, timeOut)
        val loadCb = InterstitialStatusListener(this, activity, onStateChange)
        // Clears this owner's earlier observers on the id, so repeated splash calls do not deliver
        // each state change several times.
        removeStateObserver(adsId, owner)
        return if(splashType == "open") {
            getAppOpenAds(activity, adsId, owner, loadCb, maxRetries, "SplashAppOpen")
        } else if(splashType == "inter") {
            getInterstitialAds(activity, adsId, owner, loadCb, maxRetries, "SplashInterstitial")
        } else null
    }

    /**
     * Builds a new, unregistered native ad each call; the caller keeps the returned object.
     */
    fun nativeAds(
        activity: Activity,
        container: FrameLayout?,
        adsId: String,
        adOptions: NativeAdOptions?,
        callback: LoadAdsCallback,
        tagAds: String,
        style: Int
    ): NativeAds<*>? {
        // A style with no entry in nativeLayouts fails at once through the callback and returns
        // null, before any request is made.
        val layoutId = nativeLayouts[style] ?: run {
            Log.d("AdmobManager", "$tagAds onLoadFailed: style native ads storage is null")
            callback.onLoadFailed("style native ads storage is null")
            return null
        }
        val ads = NativeAdController(activity, container, layoutId, adsId, adOptions, false, "Admob$tagAds")
        // The shimmer goes in first, so a load that finishes at once replaces it.
        ads.enableShimmer()
        ads.load(callback)
        return ads
    }

    /**
     * Fills nativePool[idShowAds] with count controllers, each loading at once with no container,
     * replacing any earlier list for that key.
     */
    fun preloadNativeAds(
        activity: Activity,
        adsId: String,
        idShowAds: String,
        adOptions: NativeAdOptions?,
        count: Int,
        trackLoadTime: Boolean,
        style: Int,
        tagAds: String
    ) {
        // An unknown style returns silently, with no callback or log.
        val layoutId = nativeLayouts[style] ?: return
        // Example: count 3 starts three loads at once; count 0 stores an empty list, and a
        // negative count makes MutableList throw IllegalArgumentException.
        nativePool[idShowAds] = MutableList<NativeAds<*>>(count) {
            NativeAdController(activity, null, layoutId, adsId, adOptions, trackLoadTime, "Admob$tagAds").apply { load() }
        }
    }

    /**
     * Creates a new banner per call; the shimmer is put in the container before the load starts.
     */
    fun bannerAds(
        activity: Activity,
        container: FrameLayout?,
        adsId: String,
        adSize: AdSize?,
        collapsibleType: String?,
        callback: LoadAdsCallback,
        tagAds: String,
        shimmerLayout: Int,
        shimmerBaseColor: Int,
        shimmerHighlightColor: Int
    ): BannerAds<*> {
        val ads = AdMobBannerAds(activity, container, adsId, adSize, collapsibleType, "Admob$tagAds")
        ads.enableShimmer(container, shimmerLayout, shimmerBaseColor, shimmerHighlightColor)
        ads.load(callback)
        return ads
    }

    fun showRewardAds(
        activity: Activity,
        adsId: String,
        callback: ShowAdsCallback,
        autoReload: Boolean,
        maxRetries: Int,
        showHud: Boolean,
        tagAds: String = "Reward"
    ): Boolean {
        // An unknown id starts a rewarded load (not an interstitial one) and fails at once.
        if (!containsAds(adsId)) {
            loadRewardAds(activity, adsId, null, maxRetries, tagAds)
            Log.d("AdmobManager", "$tagAds onShowFailed: ads null")
            callback.onShowFailed("ads null")
            return false
        }
        // Registered reward ads go through the same checks and auto-reload handling as
        // interstitials.
        return showInterstitialAds(activity, adsId, callback, autoReload, maxRetries, showHud, tagAds)
    }

    /**
     * Counts down [countdownMs] in a dialog, then shows the rewarded interstitial; the user may
     * start it at once or decline it.
     */
    fun showRewardInterstitialAds(
        activity: Activity,
        adsId: String,
        countdownMs: Long,
        callback: ShowAdsCallback,
        autoReload: Boolean,
        maxRetries: Int,
        tagAds: String = "RewardInterstitial"
    ) {
        // An unknown id starts a rewarded-interstitial load, fails at once and shows no dialog.
        if (!containsAds(adsId)) {
            loadRewardInterstitialAds(activity, adsId, null, maxRetries, tagAds)
            Log.d("AdmobManager", "$tagAds onShowFailed: ads null")
            callback.onShowFailed("ads null")
            return
        }
        // The dialog needs a FragmentActivity's fragment manager; any other activity fails without
        // logging.
        val fragmentManager = (activity as? FragmentActivity)?.supportFragmentManager ?: run {
            callback.onShowFailed("activity has no fragment manager")
            return
        }
        val dialog = RewardAdDialog()
        // The countdown is handed to the dialog in its arguments under the key "TIME".
        dialog.arguments = bundleOf("TIME" to countdownMs)
        // Runs the usual interstitial show path without a HUD; its Boolean result is ignored, so
        // failures reach the caller only through the callback.
        dialog.onTimeout = {
            showInterstitialAds(activity, adsId, callback, autoReload, maxRetries, false, tagAds)
        }
        dialog.show(fragmentManager, "RewardAdDialog")
    }
}
