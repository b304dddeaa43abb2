/*
 * Keeps one manager per process that sets up the AppLovin MAX SDK and creates, caches and shows
 * full-screen ads keyed by ad unit id. Interstitial, app-open and rewarded objects live in the
 * shared adsById map. Load methods create an entry on first use and reuse it afterward. Show
 * methods read it back and check null, isShowing, isLoading and isAvailable in that order before
 * showing. The splash methods add a timeout posted on mainHandler and the splashHandled flag, so
 * the timeout reports a failure only if the splash was not already handled. Native and banner ads
 * are built anew on each call and never go into adsById.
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
import androidx.lifecycle.LifecycleOwner
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.facebook.ads.AdSettings
import com.google.ads.pro.base.BannerAds
import com.google.ads.pro.base.InterstitialAds
import com.google.ads.pro.base.NativeAds
import com.google.ads.pro.callback.LoadAdsCallback
import com.google.ads.pro.callback.ShowAdsCallback
import com.google.android.gms.ads.nativead.NativeAdOptions
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * AppLovin MAX ad manager: initializes the SDK and loads / shows splash,
 * interstitial, rewarded and app-open ads, cached by ad unit id.
 */
class MaxAdManager : AdsRegistry() {

    companion object {
        @JvmStatic
        fun getInstance(): MaxAdManager = instanceLazy.value

        /**
         * The default lazy delegate is synchronized, so concurrent first calls to getInstance
         * still build one MaxAdManager, and every later call returns that same object.
         */
        private val instanceLazy = lazy { MaxAdManager() }

        /**
         * Initialize the AppLovin MAX SDK with the SDK [key].
         *
         *  1. [CacheCleaner] started on the IO dispatcher
         *  2. [WebView.setDataDirectorySuffix] for secondary processes
         *  3. [AppLovinPrivacySettings] and [AdSettings] data processing options
         *  4. [AppLovinSdk.initializeSdk], then [AppLovinSdk.initialize] on a background thread
         */
        @JvmStatic
        fun initializeAdsSdk(context: Context, key: String) {
            // The cache clear runs in a new scope on the IO dispatcher and is not awaited, so the
            // SDK setup below starts at once and may overlap it.
            CoroutineScope(Dispatchers.IO).launch {
                CacheCleaner(context).clear()
            }

            // WebView data directory suffix for multi-process apps.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // runningAppProcesses may be null or may not list the current pid; either way
                // processName ends up null and no suffix is set.
                val processName = (context.getSystemService(Context.ACTIVITY_SERVICE)
                        as ActivityManager).runningAppProcesses
                    ?.find { it.pid == Process.myPid() }?.processName

                // Only a process whose name differs from the package name, such as "pkg:ads", gets
                // a suffix. Android requires a separate WebView data directory per process, and
                // the suffix must be set before that process first uses a WebView, or the call
                // throws.
                if (processName != null && context.packageName != processName) {
                    WebView.setDataDirectorySuffix(processName)
                }
            }

            // The privacy flags are written before either initialize call, so the SDK starts with
            // them already in place.
            AppLovinPrivacySettings.setIsAgeRestrictedUser(false, context)
            AppLovinPrivacySettings.setHasUserConsent(true, context)
            AppLovinPrivacySettings.setDoNotSell(false, context)

            AdSettings.setDataProcessingOptions(arrayOf())

            // The mediation provider is set on the shared SDK instance before initializeSdk, so
            // the first initialization already uses "max"; the key-based initialize below sets it
            // again through its builder.
            AppLovinSdk.getInstance(context).mediationProvider = "max"
            AppLovinSdk.getInstance(context).initializeSdk(::onSdkInitialized)

            // Initialize with the SDK key on a single background thread.
            val executorService = Executors.newSingleThreadExecutor()
            // The executor exists only for this one task. The task calls shutdown after initialize
            // returns, which lets the thread end without cancelling the running work and refuses
            // any further tasks.
            executorService.execute {
                val builder = AppLovinSdkInitializationConfiguration.builder(key, context)
                builder.setMediationProvider("max")
                AppLovinSdk.getInstance(context).initialize(builder.build(), ::onSdkConfigured)
                executorService.shutdown()
            }
        }

        private fun onSdkInitialized(sdkConfiguration: AppLovinSdkConfiguration) {}

        private fun onSdkConfigured(sdkConfiguration: AppLovinSdkConfiguration) {}
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  SPLASH
    // ══════════════════════════════════════════════════════════════════════════

    /**
     * Load or show a splash ad.
     *
     * [splashType] is "open" for an app-open ad or "inter" for an interstitial.
     *
     * When the ad is not cached yet it is loaded, and after [timeout] ms
     * [adDisplayCallback] gets onShowFailed("Ad request timed out") unless the
     * splash was already handled.
     *
     * When the ad is cached it is shown right away and removed from the cache
     * once it is showing.
     */
    fun loadSplash(
        activity: Activity,
        splashType: String,
        splashId: String,
        timeout: Long,
        adDisplayCallback: ShowAdsCallback,
        maxAdRetriesOnFail: Int,
        showHud: Boolean
    ) {
        // The flag is reset on every call, so a new splash can be reported even if an earlier one
        // set it. From here on, whichever of the timeout or the show path sets it first decides
        // what is reported.
        splashHandled = false

        if (!containsAds(splashId)) {
            // Passing null clears every pending callback and message on mainHandler, not only an
            // earlier splash timeout, so an old splash timer cannot fire into this request.
            mainHandler.removeCallbacksAndMessages(null)
            // Example: with timeout = 5000, handleSplashShowTimeout runs 5 s later and reports
            // onShowFailed unless loading and showing have set splashHandled first.
            mainHandler.postDelayed(
                { handleSplashShowTimeout(activity, "Splash", adDisplayCallback) },
                timeout
            )
            // The load callback gets this manager and the splash arguments, so it can show the
            // splash itself once loading ends, unless the flag is already set.
            val splashLoadCb = MaxSplashLoadCallback(
                this,
                activity,
                splashType,
                splashId,
                adDisplayCallback,
                maxAdRetriesOnFail,
                showHud
            )
            // Any splashType other than "open" or "inter" loads nothing, yet the timeout above is
            // still posted and will report a failure.
            when (splashType) {
                "open"  -> loadAppOpen(activity, splashId, splashLoadCb, maxAdRetriesOnFail, "SplashAppOpen")
                "inter" -> loadInterstitial(activity, splashId, splashLoadCb, maxAdRetriesOnFail, "SplashInterstitial")
            }
        } else {
            if (splashHandled) return
            splashHandled = true
            mainHandler.removeCallbacksAndMessages(null)
            // The interstitial splash passes false for autoReload, so a shown splash does not load
            // a successor; app-open shows always turn auto reload off.
            val isShowing = when (splashType) {
                "open"  -> showAppOpen(activity, splashId, adDisplayCallback, maxAdRetriesOnFail, showHud, "SplashAppOpen")
                "inter" -> showInterstitial(activity, splashId, adDisplayCallback, false, maxAdRetriesOnFail, showHud, "SplashInterstitial")
                else    -> false
            }
            // The entry is removed only when show returns true, so the next loadSplash with this
            // id takes the load branch and builds a new ad. A failed show leaves the entry cached.
            if (isShowing) adsById.remove(splashId)
        }
    }

    /**
     * Get or create a splash ad and forward its ready state to [onStateChange].
     *
     * After [timeout] ms [onStateChange] gets [InterstitialAds.Status.ERROR]
     * unless the splash was already handled.
     */
    fun showSplash(
        activity: Activity,
        splashType: String,
        splashId: String,
        timeout: Long,
        lifecycleOwner: LifecycleOwner,
        onStateChange: (InterstitialAds.Status) -> Unit,
        maxAdRetriesOnFail: Int
    ): InterstitialAds<*>? {
        splashHandled = false
        // Unlike loadSplash, the timer is always armed here, even when the ad is already cached
        // and ready.
        mainHandler.removeCallbacksAndMessages(null)
        mainHandler.postDelayed(
            { handleSplashTimeout(activity, "Splash", onStateChange) },
            timeout
        )

        // The listener serves as the onStateChange function given to the ad's isReadyShowAds
        // observer; it is built with this manager and the activity.
        val listener = InterstitialStatusListener(this, activity, onStateChange)
        // This clears observers that this owner put on a cached ad with this id, so repeating
        // showSplash with the same owner does not forward each state twice. For an id not yet
        // cached it does nothing.
        removeStatusObservers(splashId, lifecycleOwner)

        // An unknown splashType returns null, and the posted timeout will later send ERROR.
        return when (splashType) {
            "open"  -> getOrCreateAppOpen(activity, splashId, lifecycleOwner, listener, maxAdRetriesOnFail, "SplashAppOpen")
            "inter" -> getOrCreateInterstitial(activity, splashId, lifecycleOwner, listener, maxAdRetriesOnFail, "SplashInterstitial")
            else    -> null
        }
    }

    /**
     * Both timeout handlers check and set splashHandled first, so a timeout arriving after the
     * splash was handled is ignored. A timeout that wins still marks the splash handled even when
     * the activity is gone and no callback is made.
     */
    private fun handleSplashShowTimeout(activity: Activity, tagLog: String, showAdsCallback: ShowAdsCallback) {
        if (splashHandled) return
        splashHandled = true
        if (!activity.isDestroyed && !activity.isFinishing) {
            Log.d("MaxManager", "$tagLog onShowFailed: Ad request timed out")
            showAdsCallback.onShowFailed("Ad request timed out")
        }
    }

    /**
     * Same guard and activity check as handleSplashShowTimeout, but the failure goes out as ERROR
     * through the state lambda instead of a show callback.
     */
    private fun handleSplashTimeout(
        activity: Activity,
        tagLog: String,
        onStateChange: (InterstitialAds.Status) -> Unit
    ) {
        if (splashHandled) return
        splashHandled = true
        if (!activity.isDestroyed && !activity.isFinishing) {
            Log.d("MaxManager", "$tagLog onLoadFailed: Ad request timed out")
            onStateChange(InterstitialAds.Status.ERROR)
        }
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  REWARDED
    // ══════════════════════════════════════════════════════════════════════════

    fun loadRewarded(
        activity: Activity,
        rewardStrId: String,
        loadAdsCallback: LoadAdsCallback?,
        maxAdRetriesOnFail: Int,
        tagLog: String
    ) {
        // An existing entry is reused whatever its concrete type, so an id first cached as an
        // interstitial is loaded again as that interstitial, not as a rewarded ad.
        if (containsAds(rewardStrId)) {
            adsById[rewardStrId]!!.load(loadAdsCallback)
        } else {
            // The ad object's log tag is the caller's tag with "Max" in front, e.g. "Reward"
            // becomes "MaxReward".
            val rewardedAds = AppLovinRewardedAds(activity, rewardStrId, maxAdRetriesOnFail, "Max" + tagLog)
            adsById[rewardStrId] = rewardedAds
            rewardedAds.load(loadAdsCallback)
        }
    }

    /**
     * @param showHud     When true, show the ad through [LoadingHud.showHudThenDismiss].
     * @param tagLog      Label prefixed to the "MaxManager" log messages.
     */
    fun showRewarded(
        activity: Activity,
        rewardStrId: String,
        showAdsCallback: ShowAdsCallback,
        loadAfterClose: Boolean,
        maxAdRetriesOnFail: Int,
        showHud: Boolean,
        tagLog: String
    ): Boolean {
        val ads = adsById[rewardStrId]
        if (ads == null) {
            // A missing ad starts a load under the fixed tag "Reward", not the caller's tagLog, so
            // a later call can find it; this call still fails with "ads null".
            loadRewarded(activity, rewardStrId, null, maxAdRetriesOnFail, "Reward")
            Log.d("MaxManager", "$tagLog onShowFailed: ads null")
            showAdsCallback.onShowFailed("ads null")
            return false
        }
        // Each early failure is reported through onShowFailed and returns false before the reload
        // setting or the activity is touched.
        if (ads.isShowing) {
            Log.d("MaxManager", "$tagLog onShowFailed: ads isShowing")
            showAdsCallback.onShowFailed("ads isShowing")
            return false
        }
        if (ads.isLoading) {
            Log.d("MaxManager", "$tagLog onShowFailed: ads isLoading")
            showAdsCallback.onShowFailed("ads isLoading")
            return false
        }

        // The reload setting is applied before the availability check, so it stays in force even
        // when this call fails. With loadAfterClose true, an unavailable ad also starts a new load
        // right away.
        if (loadAfterClose) ads.turnOnAutoReload() else ads.turnOffAutoReload()

        if (!ads.isAvailable()) {
            if (loadAfterClose) ads.loadAds()
            Log.d("MaxManager", "$tagLog onShowFailed: ads failed to load")
            showAdsCallback.onShowFailed("ads failed to load")
            return false
        }

        // The cached object may have been created with another activity, so it is pointed at the
        // calling one just before show.
        ads.setCurrentActivity(activity)

        if (showHud) {
            LoadingHud.showHudThenDismiss(activity) { ads.show(showAdsCallback) }
        } else {
            ads.show(showAdsCallback)
        }
        // true means show was started or handed to the HUD, not that the ad was seen; the outcome
        // arrives through showAdsCallback.
        return true
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  APP OPEN
    // ══════════════════════════════════════════════════════════════════════════

    fun loadAppOpen(
        activity: Activity,
        adStrId: String,
        loadAdsCallback: LoadAdsCallback?,
        maxAdRetriesOnFail: Int,
        tagLog: String
    ) {
        if (containsAds(adStrId)) {
            adsById[adStrId]!!.load(loadAdsCallback)
        } else {
            val appOpenAds = AppOpenInterstitialAds(activity, adStrId, maxAdRetriesOnFail, "Max" + tagLog)
            adsById[adStrId] = appOpenAds
            appOpenAds.load(loadAdsCallback)
        }
    }

    /**
     * @param showHud     When true, show the ad through [LoadingHud.showHudThenDismiss].
     * @param tagLog      Label prefixed to the "MaxManager" log messages.
     */
    fun showAppOpen(
        activity: Activity,
        adsId: String,
        showAdsCallback: ShowAdsCallback,
        maxAdRetriesOnFail: Int,
        showHud: Boolean,
        tagLog: String
    ): Boolean {
        val ads = adsById[adsId]
        if (ads == null) {
            // The fallback load uses the fixed tag "AppOpen", not the caller's tagLog.
            loadAppOpen(activity, adsId, null, maxAdRetriesOnFail, "AppOpen")
            Log.d("MaxManager", "$tagLog onShowFailed: ads null")
            showAdsCallback.onShowFailed("ads null")
            return false
        }
        if (ads.isShowing) {
            Log.d("MaxManager", "$tagLog onShowFailed: ads isShowing")
            showAdsCallback.onShowFailed("ads isShowing")
            return false
        }
        if (ads.isLoading) {
            Log.d("MaxManager", "$tagLog onShowFailed: ads isLoading")
            showAdsCallback.onShowFailed("ads isLoading")
            return false
        }

        // App-open ads always get auto reload turned off. Unlike the rewarded and interstitial
        // paths, no new load starts when the ad is unavailable.
        ads.turnOffAutoReload()

        if (!ads.isAvailable()) {
            Log.d("MaxManager", "$tagLog onShowFailed: ads failed to load")
            showAdsCallback.onShowFailed("ads failed to load")
            return false
        }

        ads.setCurrentActivity(activity)

        if (showHud) {
            // Here the HUD receives an AdShowAction built from the ad and the callback, where the
            // other show methods pass a lambda.
            LoadingHud.showHudThenDismiss(activity, AdShowAction(ads, showAdsCallback))
        } else {
            ads.show(showAdsCallback)
        }
        return true
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  INTERSTITIAL
    // ══════════════════════════════════════════════════════════════════════════

    fun loadInterstitial(
        activity: Activity,
        adStrId: String,
        loadAdsCallback: LoadAdsCallback?,
        maxAdRetriesOnFail: Int,
        tagLog: String
    ) {
        // This follows the same create-once, reuse-afterward caching as the rewarded and app-open
        // loaders; a new entry here is an AppLovinInterstitialAds.
        val existing = adsById[adStrId]
        if (existing != null) {
            existing.load(loadAdsCallback)
        } else {
            val interstitialAds = AppLovinInterstitialAds(activity, adStrId, maxAdRetriesOnFail, "Max" + tagLog)
            adsById[adStrId] = interstitialAds
            interstitialAds.load(loadAdsCallback)
        }
    }

    /**
     * @param autoReload   When true, auto-load the next interstitial after the
     *                     current fullscreen closes.
     * @param showHud      When true, show the ad through [LoadingHud.showHudThenDismiss].
     * @param tagLog       Label prefixed to the "MaxManager" log messages.
     */
    fun showInterstitial(
        activity: Activity,
        adsId: String,
        showAdsCallback: ShowAdsCallback,
        autoReload: Boolean,
        maxAdRetriesOnFail: Int,
        showHud: Boolean,
        tagLog: String
    ): Boolean {
        val ads = adsById[adsId]
        if (ads == null) {
            // The fallback load uses the fixed tag "Interstitial", and this call still fails with
            // "ads null".
            loadInterstitial(activity, adsId, null, maxAdRetriesOnFail, "Interstitial")
            Log.d("MaxManager", "$tagLog onShowFailed: ads null")
            showAdsCallback.onShowFailed("ads null")
            return false
        }
        if (ads.isShowing) {
            Log.d("MaxManager", "$tagLog onShowFailed: ads isShowing")
            showAdsCallback.onShowFailed("ads isShowing")
            return false
        }
        if (ads.isLoading) {
            Log.d("MaxManager", "$tagLog onShowFailed: ads isLoading")
            showAdsCallback.onShowFailed("ads isLoading")
            return false
        }

        if (autoReload) ads.turnOnAutoReload() else ads.turnOffAutoReload()

        if (!ads.isAvailable()) {
            // With autoReload true, an unavailable ad starts reloading immediately while this call
            // reports failure.
            if (autoReload) ads.loadAds()
            Log.d("MaxManager", "$tagLog onShowFailed: ads failed to load")
            showAdsCallback.onShowFailed("ads failed to load")
            return false
        }

        ads.setCurrentActivity(activity)

        if (showHud) {
            LoadingHud.showHudThenDismiss(activity) { ads.show(showAdsCallback) }
        } else {
            ads.show(showAdsCallback)
        }
        return true
    }

    /**
     * This returns the cached ad for adStrId after starting a load on it, or creates and loads a
     * new AppLovinInterstitialAds. Either way it observes isReadyShowAds with lifecycleOwner and
     * forwards each status to onStateChange. Each call adds another observer, so repeat callers
     * should call removeStatusObservers first, as showSplash does.
     */
    fun getOrCreateInterstitial(
        activity: Activity,
        adStrId: String,
        lifecycleOwner: LifecycleOwner,
        onStateChange: (InterstitialAds.Status) -> Unit,
        maxAdRetriesOnFail: Int,
        tagLog: String
    ): InterstitialAds<*> {
        val result: InterstitialAds<*>
        val existing = adsById[adStrId]
        if (existing != null) {
            // load() is called without a callback; the caller learns the result only through the
            // observer registered below.
            existing.load()
            // The cached entry must be an InterstitialAds, or this cast throws ClassCastException.
            // An app-open or rewarded entry under the same id is returned unchanged rather than
            // replaced.
            result = existing as InterstitialAds<*>
            result.isReadyShowAds.observe(lifecycleOwner) { onStateChange(it) }
        } else {
            val ads = AppLovinInterstitialAds(activity, adStrId, maxAdRetriesOnFail, "Max" + tagLog)
            adsById[adStrId] = ads
            ads.load()
            result = ads
            ads.isReadyShowAds.observe(lifecycleOwner) { onStateChange(it) }
        }
        return result
    }

    /**
     * Get the cached app-open ad or create one, and forward its ready state
     * to [onStateChange].
     */
    fun getOrCreateAppOpen(
        activity: Activity,
        adStrId: String,
        lifecycleOwner: LifecycleOwner,
        onStateChange: (InterstitialAds.Status) -> Unit,
        maxAdRetriesOnFail: Int,
        tagLog: String
    ): InterstitialAds<*> {
        // This uses the same get-or-create and observe steps as getOrCreateInterstitial; only a
        // newly created entry differs, being an AppOpenInterstitialAds.
        val result: InterstitialAds<*>
        val existing = adsById[adStrId]
        if (existing != null) {
            existing.load()
            result = existing as InterstitialAds<*>
            result.isReadyShowAds.observe(lifecycleOwner) { onStateChange(it) }
        } else {
            val ads = AppOpenInterstitialAds(activity, adStrId, maxAdRetriesOnFail, "Max" + tagLog)
            adsById[adStrId] = ads
            ads.load()
            result = ads
            ads.isReadyShowAds.observe(lifecycleOwner) { onStateChange(it) }
        }
        return result
    }

    fun getOrCreateRewarded(
        activity: Activity,
        adStrId: String,
        lifecycleOwner: LifecycleOwner,
        onStateChange: (InterstitialAds.Status) -> Unit,
        maxAdRetriesOnFail: Int,
        tagLog: String
    ): InterstitialAds<*> {
        // This uses the same get-or-create and observe steps as getOrCreateInterstitial; a newly
        // created entry is an AppLovinRewardedAds.
        val result: InterstitialAds<*>
        val existing = adsById[adStrId]
        if (existing != null) {
            existing.load()
            result = existing as InterstitialAds<*>
            result.isReadyShowAds.observe(lifecycleOwner) { onStateChange(it) }
        } else {
            val ads = AppLovinRewardedAds(activity, adStrId, maxAdRetriesOnFail, "Max" + tagLog)
            adsById[adStrId] = ads
            ads.load()
            result = ads
            ads.isReadyShowAds.observe(lifecycleOwner) { onStateChange(it) }
        }
        return result
    }

    fun removeStatusObservers(adStrId: String, lifecycleOwner: LifecycleOwner) {
        // An id with no cached ad returns at once. Otherwise every observer that this owner
        // registered on isReadyShowAds is removed, including those added by other callers using
        // the same owner.
        val ads = adsById[adStrId] ?: return
        (ads as InterstitialAds<*>).isReadyShowAds.removeObservers(lifecycleOwner)
    }

    fun nativeAds(
        activity: Activity,
        container: FrameLayout?,
        adsId: String,
        loadAdsCallback: LoadAdsCallback,
        tagLog: String,
        style: Int
    ): NativeAds<*>? {
        // The style must map to a layout in nativeLayouts. An unknown style fails through
        // loadAdsCallback and returns null without creating any ad.
        val layoutId = nativeLayouts[style] ?: run {
            Log.d("MaxManager", "$tagLog onLoadFailed: style native ads storage is null")
            loadAdsCallback.onLoadFailed("style native ads storage is null")
            return null
        }
        // Each call builds a new MaxNativeAds that is stored neither in adsById nor in nativePool.
        // The false argument sits where preloadNativeAds passes trackLoadTime.
        val ads = MaxNativeAds(activity, container, layoutId, adsId, false, "Max$tagLog")
        // The shimmer goes in first, so a load that finishes at once replaces it.
        ads.enableShimmer()
        ads.load(loadAdsCallback)
        return ads
    }

    fun preloadNativeAds(
        activity: Activity,
        adsId: String,
        idShowAds: String,
        nativeOptions: NativeAdOptions?,
        count: Int,
        trackLoadTime: Boolean,
        style: Int,
        tagLog: String
    ) {
        // An unknown style returns silently here, unlike nativeAds, which reports the failure.
        val layoutId = nativeLayouts[style] ?: return
        // This replaces any list already stored under idShowAds with count new ads, each without a
        // container and loading at once. A count of 3 puts three loads in flight; 0 stores an
        // empty list; a negative count throws IllegalArgumentException.
        nativePool[idShowAds] = MutableList<NativeAds<*>>(count) {
            MaxNativeAds(activity, null, layoutId, adsId, trackLoadTime, "Max$tagLog").apply { load() }
        }
    }

    fun bannerAds(
        activity: Activity,
        container: FrameLayout?,
        adsId: String,
        loadAdsCallback: LoadAdsCallback,
        tagLog: String,
        shimmerLayout: Int,
        shimmerBaseColor: Int,
        shimmerHighlightColor: Int
    ): BannerAds<*> {
        // Banners are created per call and not cached. The shimmer is enabled on the container
        // before load, in the same order as in nativeAds.
        val ads = MaxBannerAds(activity, container, adsId, "Max$tagLog")
        ads.enableShimmer(container, shimmerLayout, shimmerBaseColor, shimmerHighlightColor)
        ads.load(loadAdsCallback)
        return ads
    }
}
