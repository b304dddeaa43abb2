/*
 * Picks one ads config at startup and routes every splash, native, banner, interstitial, rewarded
 * and rewarded-interstitial request through it to either the "admob" or the "max" network manager.
 * fetchAdsConfig has to run first: it starts a local and a remote load, and after a fixed delay
 * resolveAdsConfig stores the chosen config in adsStore, which every later call reads. Each
 * request method applies the same steps in the same order. It checks the ads-removed and consent
 * gate, then the store, then the global and per-format status flags. It then looks up the entry by
 * idShowAds, takes the network id for adsType and hands off to AdmobManager or MaxAdManager.
 * Failures are logged and, where a callback exists, reported with a short message.
 * validateAdsConfig is a separate check that throws on the first bad field.
 */
package com.brinedor.proxpurchase

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.consent.ConsentManager
import com.google.ads.pro.base.BannerAds
import com.google.ads.pro.base.InterstitialAds
import com.google.ads.pro.base.NativeAds
import com.google.ads.pro.cache.Ads
import com.google.ads.pro.callback.LoadAdsCallback
import com.google.ads.pro.callback.ShowAdsCallback
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.brinedor.proxpurchase.billing.ProxPurchase

/**
 * As a Kotlin object its fields are process-wide: a later fetchAdsConfig replaces adsStore for
 * every caller, and resolveAdsConfig writes it on the main looper through mainHandler.
 */
object AdsManager {
    /**
     * Active config, written only by resolveAdsConfig. It is null until the first resolve and is
     * set back to null when a resolve finds neither source. While it is null, every request method
     * stops early, with "adsStore null" where a callback exists and only a log line otherwise.
     */
    var adsStore: Ads? = null
    /**
     * Bound to the main looper, so the delayed resolve in fetchAdsConfig, and the onSuccess or
     * onFailure it calls, run on the main thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Read when fetchAdsConfig posts its delayed task, so a change affects only later fetches.
     * With 6000 ms, a remote config that arrives at 7000 ms sets its local variable too late, and
     * the local config is used.
     */
    var fetchTimeoutMs = 6000L
    /**
     * Once true, resolveAdsConfig does nothing; each fetchAdsConfig resets it.
     */
    var configResolved = false
    var mediationType: String? = null
    var lastInterstitialShowTime = 0L

    /**
     * Ads loaded state; observers registered with [observeAdsLoaded] are notified when it is true.
     */
    val adsLoadedState = MutableLiveData<Boolean>(false)

    val idCounts = HashMap<String, Int>()

    /**
     * Observe when ads are loaded.
     * Observer is tied to Lifecycle, automatically removed on destroy.
     */
    fun observeAdsLoaded(owner: LifecycleOwner, onSuccess: () -> Unit) {
        // Remove any existing observers to avoid duplicates
        adsLoadedState.removeObservers(owner)
        // removeObservers above drops every observer this owner had on adsLoadedState, not only
        // earlier ones from this method. LiveData replays the current value to a newly active
        // observer, so if the state is already true, onSuccess runs as soon as the owner is
        // started.
        adsLoadedState.observe(owner) { isLoaded ->
            if (isLoaded) {
                // False values are ignored; each true value delivered while the owner is active
                // calls onSuccess again.
                onSuccess()
            }
        }
    }

    /**
     * Loads the local and the remote ads config. After [fetchTimeoutMs] the remote config
     * is used if it arrived, otherwise the local one.
     */
    fun fetchAdsConfig(
        context: Context,
        onSuccess: (Ads) -> Unit,
        onFailure: () -> Unit,
        onFetchRemoteConfigComplete: () -> Unit
    ) {
        // Each fetch resolves once, after its own timeout
        configResolved = false
        // 1. Local config
        var dataLocal: Ads? = null
        // The result only goes into a variable captured by the delayed task below; it can be
        // chosen only if it is stored before that task runs.
        LocalAdsManager.instance.value.loadFromAssets(context) { data ->
            dataLocal = data
        }

        // 2. Remote config
        var dataRemote: Ads? = null
        // The result is stored in dataRemote the same way. onFetchRemoteConfigComplete is handed
        // straight through and is not tied to the timeout or to which config wins.
        AdsConfig.instance.value.loadFromRemoteConfig(
            context,
            { data -> dataRemote = data },
            onFetchRemoteConfigComplete
        )

        // 3. Selection after timeout
        mainHandler.postDelayed({
            // Runs after fetchTimeoutMs with whatever the two callbacks stored by then. Example:
            // local stored at once and remote still pending at 6000 ms, so local is used and
            // Lib_Use_local is logged.
            resolveAdsConfig(
                dataRemote,
                dataLocal,
                onFailure,
                onSuccess
            )
        }, fetchTimeoutMs)
    }

    /**
     * Loads the splash ad configured in Ads.splash.
     */
    fun loadSplash(
        activity: Activity,
        adType: String? = null,
        owner: LifecycleOwner,
        onStateChange: (InterstitialAds.Status) -> Unit
    ): InterstitialAds<*>? {
        // Operator precedence makes this removeAds || (!canShowAds && isGDPR). A user outside GDPR
        // with canShowAds false still gets ads, while a purchased ad removal blocks every request.
        // The same gate opens every request method below.
        if (ProxPurchase.getInstance().isRemoveAds || !ConsentManager(activity).canShowAds(
                activity
            ) && ConsentManager(activity).isGDPR(
                activity
            )
        ) {
            Log.d("AdsManager", "Splash onLoadFailed: null")
            // This method reports each failure only by returning null, so the caller can tell the
            // reasons apart only from the log.
            return null
        }
        // let with a non-returning lambda narrows adsStore to a non-null local; the early return
        // leaves loadSplash itself, not just the lambda.
        val adsData = adsStore.let {
            if (it == null) {
                Log.d("AdsManager", "Splash onLoadFailed: adsStore null")
                return null
            }
            return@let it
        }
        // Both the global switch and the splash switch must be on; if either is off, the call ends
        // in the "status false" branch.
        if (adsData.status && adsData.splash.status) {
            // adType, when given, overrides splash.type. "open" picks the app-open id and any
            // other value picks the interstitial id. Example: adType null, splash.type "inter",
            // adsType "max" gives splash.idInterAds.idMax. Any other adsType returns null here.
            val id = when (adsData.adsType) {
                "admob" -> {
                    if ((adType
                            ?: adsData.splash.type) == "open"
                    ) adsData.splash.idAppOpenAds.idAdmob else adsData.splash.idInterAds.idAdmob
                }

                "max" -> {
                    if ((adType
                            ?: adsData.splash.type) == "open"
                    ) adsData.splash.idAppOpenAds.idMax else adsData.splash.idInterAds.idMax
                }

                else -> return null
            }
            // Blank ids count as missing, matching the trim check in validateAdsConfig.
            if (id == null || id.trim().isEmpty()) {
                Log.d("AdsManager", "Splash onLoadFailed: idAds error")
                return null
            }
            // adsType is matched again to pick the manager. Both managers get the same arguments,
            // with the splash timeout widened to Long.
            if (adsData.adsType == "admob") {
                // The manager receives owner and onStateChange, and its InterstitialAds result is
                // returned to the caller unchanged.
                return AdmobManager.getInstance().showSplashAds(
                    activity,
                    adType ?: adsData.splash.type,
                    id,
                    adsData.splash.timeout.toLong(),
                    owner,
                    onStateChange,
                    adsData.splash.maxRetryAttempt
                )
            } else if (adsData.adsType == "max") {
                return MaxAdManager.getInstance().showSplash(
                    activity,
                    adType ?: adsData.splash.type,
                    id,
                    adsData.splash.timeout.toLong(),
                    owner,
                    onStateChange,
                    adsData.splash.maxRetryAttempt
                )
            }
        } else {
            Log.d("AdsManager", "Splash onLoadFailed: status false")
            return null
        }
        // The if/else-if chain above has no final else, so a result is still needed here for the
        // compiler.
        return null
    }

    /**
     * Shows the splash ad configured in Ads.splash and logs the request result to analytics.
     */
    fun showSplash(
        activity: Activity,
        adType: String?,
        callback: ShowAdsCallback
    ) {
        // Same gate as loadSplash: removed ads, or missing consent under GDPR, fails with a null
        // message so the caller can tell it apart from config errors.
        if (ProxPurchase.getInstance().isRemoveAds || !ConsentManager(activity).canShowAds(
                activity
            ) && ConsentManager(activity).isGDPR(
                activity
            )
        ) {
            Log.d("AdsManager", "Splash onShowFailed: null")
            callback.onShowFailed(null)
            return
        }
        val adsData = adsStore.let {
            if (it == null) {
                Log.d("AdsManager", "Splash onShowFailed: adsStore null")
                callback.onShowFailed("adsStore null")
                return
            }
            return@let it
        }
        // Same gate, store check and id selection as loadSplash, so adType overrides splash.type
        // in the same way.
        if (adsData.status && adsData.splash.status) {
            val id = when (adsData.adsType) {
                "admob" -> {
                    if ((adType
                            ?: adsData.splash.type) == "open"
                    ) adsData.splash.idAppOpenAds.idAdmob else adsData.splash.idInterAds.idAdmob
                }

                "max" -> {
                    if ((adType
                            ?: adsData.splash.type) == "open"
                    ) adsData.splash.idAppOpenAds.idMax else adsData.splash.idInterAds.idMax
                }

                else -> return
            }
            // A blank id counts as missing; the caller gets "idAds error".
            if (id == null || id.trim().isEmpty()) {
                Log.d("AdsManager", "Splash onShowFailed: idAds error")
                callback.onShowFailed("idAds error")
                return
            }
            // Taken before the manager is called, so the logged time covers loading as well as
            // showing.
            val startTime = System.currentTimeMillis()
            // Forwards to the caller and logs whether the splash was shown and how long it took
            val trackingCallback = object : ShowAdsCallback() {
                // Each outcome logs one Lib_Splash_request event with isShowed and the elapsed
                // milliseconds before forwarding. Example: a failure 2500 ms after dispatch logs
                // isShowed=false and time=2500.
                override fun onShowFailed(message: String?) {
                    super.onShowFailed(message)
                    val bundle = Bundle()
                    bundle.putBoolean("isShowed", false)
                    bundle.putLong("time", System.currentTimeMillis() - startTime)
                    Firebase.analytics.logEvent("Lib_Splash_request", bundle)
                    callback.onShowFailed(message)
                }

                // Closing and rewards are forwarded to the caller without an analytics event.
                override fun onAdClosed() {
                    super.onAdClosed()
                    callback.onAdClosed()
                }

                override fun onGetReward(amount: Int, type: String) {
                    super.onGetReward(amount, type)
                    callback.onGetReward(amount, type)
                }

                override fun onShowSuccess() {
                    super.onShowSuccess()
                    val bundle = Bundle()
                    bundle.putBoolean("isShowed", true)
                    bundle.putLong("time", System.currentTimeMillis() - startTime)
                    Firebase.analytics.logEvent("Lib_Splash_request", bundle)
                    callback.onShowSuccess()
                }
            }
            // The manager gets the tracking wrapper, not the caller's callback, together with
            // splash.dialogLoading, which loadSplash does not pass.
            if (adsData.adsType == "admob") {
                AdmobManager.getInstance().loadSplashAds(
                    activity,
                    adType ?: adsData.splash.type,
                    id,
                    adsData.splash.timeout.toLong(),
                    trackingCallback,
                    adsData.splash.maxRetryAttempt,
                    adsData.splash.dialogLoading
                )
            } else if (adsData.adsType == "max") {
                MaxAdManager.getInstance().loadSplash(
                    activity,
                    adType ?: adsData.splash.type,
                    id,
                    adsData.splash.timeout.toLong(),
                    trackingCallback,
                    adsData.splash.maxRetryAttempt,
                    adsData.splash.dialogLoading
                )
            }
        } else {
            // Disabled globally or for splash: reported as "status false", distinct from a missing
            // store or id.
            Log.d("AdsManager", "Splash onShowFailed: status false")
            callback.onShowFailed("status false")
        }
    }


    /**
     * Asks the network manager to fetch numberAds native ads in advance for the entry registered
     * under idShowAds. Nothing is reported back to the caller, so every failure shows only in the
     * log under the tag built below. showNative later passes the same idShowAds to the manager.
     */
    fun preloadNative(
        activity: Activity,
        idShowAds: String,
        nativeOptions: NativeAdOptions?,
        numberAds: Int,
        trackLoadTime: Boolean
    ) {
        // The tag includes idShowAds and is also passed to the manager, so log lines for one
        // placement can be matched.
        val tag = "Native $idShowAds"
        if (ProxPurchase.getInstance().isRemoveAds || !ConsentManager(activity).canShowAds(
                activity
            ) && ConsentManager(activity).isGDPR(
                activity
            )
        ) {
            Log.d("AdsManager", "$tag onLoadFailed: null")
            return
        }
        val adsData = adsStore.let {
            if (it == null) {
                Log.d("AdsManager", "$tag onLoadFailed: adsStore null")
                return
            }
            return@let it
        }
        if (adsData.status && adsData.natives.status) {
            // All entries with this idShowAds are collected but only the first is used.
            // validateAdsConfig does not reject duplicates, so a later duplicate never takes
            // effect.
            val filterValue = adsData.natives.values.filter {
                it.idShowAds == idShowAds
            }
            if (filterValue.isEmpty()) {
                Log.d("AdsManager", "$tag onLoadFailed: idShowAds error")
                return
            }
            val nativeAdsConfig = filterValue.first()
            // A disabled entry stops the preload even when the natives group is on.
            if (!nativeAdsConfig.status) {
                Log.d("AdsManager", "$tag onLoadFailed: status false")
                return
            }

            // The network id comes from the entry's idAds according to adsType; any other adsType
            // returns without a log line.
            val id = when (adsData.adsType) {
                "admob" -> {
                    nativeAdsConfig.idAds.idAdmob
                }

                "max" -> {
                    nativeAdsConfig.idAds.idMax
                }

                else -> return
            }
            // Only null is checked here. A blank id is caught by validateAdsConfig, not by this
            // method.
            if (id == null) return
            if (adsData.adsType == "admob") {
                // style!! depends on the entry having a style; validateAdsConfig throws for an
                // enabled native entry whose style is null.
                AdmobManager.getInstance().preloadNativeAds(
                    activity,
                    id,
                    idShowAds,
                    nativeOptions,
                    numberAds,
                    trackLoadTime,
                    nativeAdsConfig.style!!,
                    tag
                )
            } else if (adsData.adsType == "max") {
                MaxAdManager.getInstance().preloadNativeAds(
                    activity,
                    id,
                    idShowAds,
                    nativeOptions,
                    numberAds,
                    trackLoadTime,
                    nativeAdsConfig.style!!,
                    tag
                )
            }
        } else {
            Log.d("AdsManager", "$tag onLoadFailed: status false")
            return
        }
    }


    /**
     * Puts native ads into nativeContainerView through the network manager without resolving a
     * network id. It only confirms that the entry for idShowAds exists and is enabled, then passes
     * idShowAds and numberAds, the same keys preloadNative gave the manager.
     */
    fun showNative(
        activity: Activity,
        nativeContainerView: FrameLayout,
        idShowAds: String,
        numberAds: Int
    ) {
        // The tag adds numberAds; for example, idShowAds "home" with 2 ads gives "Native home-2".
        val tag = "Native $idShowAds-$numberAds"
        if (ProxPurchase.getInstance().isRemoveAds || !ConsentManager(activity).canShowAds(
                activity
            ) && ConsentManager(activity).isGDPR(
                activity
            )
        ) {
            Log.d("AdsManager", "$tag onShowFailed: null")
            return
        }
        val adsData = adsStore.let {
            if (it == null) {
                Log.d("AdsManager", "$tag onLoadFailed: adsStore null")
                return
            }
            return@let it
        }
        if (adsData.status && adsData.natives.status) {
            val filterValue = adsData.natives.values.filter {
                it.idShowAds == idShowAds
            }
            if (filterValue.isEmpty()) {
                Log.d("AdsManager", "$tag onLoadFailed: idShowAds error")
                return
            }
            // Only the first matching entry's status matters, as in preloadNative.
            if (!filterValue.first().status) {
                Log.d("AdsManager", "$tag onLoadFailed: status false")
                return
            }

            // There is no callback and no return value, so the outcome is left to the manager.
            if (adsData.adsType == "admob") {
                AdmobManager.getInstance().showNativeAds(
                    nativeContainerView,
                    idShowAds,
                    numberAds
                )
            } else if (adsData.adsType == "max") {
                MaxAdManager.getInstance().showNativeAds(
                    nativeContainerView,
                    idShowAds,
                    numberAds
                )
            }
        } else {
            Log.d("AdsManager", "$tag onLoadFailed: status false")
            return
        }

    }

    /**
     * Load native ads with registered idShowAds.
     */
    fun loadNative(
        activity: Activity,
        nativeContainerView: FrameLayout?,
        idShowAds: String,
        nativeOptions: NativeAdOptions?,
        callback: LoadAdsCallback
    ): NativeAds<*>? {
        if (ProxPurchase.getInstance().isRemoveAds || !ConsentManager(activity).canShowAds(
                activity
            ) && ConsentManager(activity).isGDPR(
                activity
            )
        ) {
            Log.d("AdsManager", "Native onLoadFailed: null")
            callback.onLoadFailed(null)
            return null
        }
        val adsData = adsStore.let {
            if (it == null) {
                Log.d("AdsManager", "Native onLoadFailed: adsStore null")
                callback.onLoadFailed("adsStore null")
                return null
            }
            return@let it
        }
        // The manager is reached only when the global switch, the natives group and the matching
        // entry are all on. Each earlier failure calls onLoadFailed once, with null for the gate,
        // or "adsStore null", "idShowAds error", "status false" or "idAds error".
        if (adsData.status && adsData.natives.status) {
            val filterValue = adsData.natives.values.filter {
                it.idShowAds == idShowAds
            }
            if (filterValue.isEmpty()) {
                Log.d("AdsManager", "Native onLoadFailed: idShowAds error")
                callback.onLoadFailed("idShowAds error")
                return null
            }
            val nativeAdsConfig = filterValue.first()
            if (!nativeAdsConfig.status) {
                Log.d("AdsManager", "Native onLoadFailed: status false")
                callback.onLoadFailed("status false")
                return null
            }

            // The network id follows adsType. A null id is reported as "idAds error", while a
            // blank one is passed on.
            val id = when (adsData.adsType) {
                "admob" -> {
                    nativeAdsConfig.idAds.idAdmob
                }

                "max" -> {
                    nativeAdsConfig.idAds.idMax
                }

                else -> return null
            }
            if (id == null) {
                callback.onLoadFailed("idAds error")
                return null
            }
            if (adsData.adsType == "admob") {
                // The manager's NativeAds is returned so the caller can keep it. style!! follows
                // the same validation rule as in preloadNative.
                return AdmobManager.getInstance().nativeAds(
                    activity,
                    nativeContainerView,
                    id,
                    nativeOptions,
                    callback,
                    "Native",
                    nativeAdsConfig.style!!
                )
            } else if (adsData.adsType == "max") {
                // The max call takes no NativeAdOptions, so nativeOptions is used only with admob.
                return MaxAdManager.getInstance().nativeAds(
                    activity,
                    nativeContainerView,
                    id,
                    callback,
                    "Native",
                    nativeAdsConfig.style!!
                )
            }
            // Needed because the if/else-if chain has no final else; the when above already
            // returned for any other adsType.
            return null
        } else {
            Log.d("AdsManager", "Native onLoadFailed: status false")
            callback.onLoadFailed("status false")
            return null
        }
    }

    /**
     * Load banner ads with registered idShowAds.
     */
    fun loadBanner(
        activity: Activity,
        container: FrameLayout?,
        idShowAds: String,
        adSize: AdSize?,
        callback: LoadAdsCallback,
        shimmerLayoutResId: Int,
        shimmerBaseColor: Int,
        shimmerHighlightColor: Int
    ): BannerAds<*>? {
        if (ProxPurchase.getInstance().isRemoveAds || !ConsentManager(activity).canShowAds(
                activity
            ) && ConsentManager(activity).isGDPR(
                activity
            )
        ) {
            Log.d("AdsManager", "Banner onLoadFailed: null")
            callback.onLoadFailed(null)
            return null
        }
        val adsData = adsStore.let {
            if (it == null) {
                Log.d("AdsManager", "Banner onLoadFailed: adsStore null")
                callback.onLoadFailed("adsStore null")
                return null
            }
            return@let it
        }
        // Same lookup as loadNative against the banners group: the first entry with this idShowAds
        // is used, and it must be enabled.
        if (adsData.status && adsData.banners.status) {
            val filterValue = adsData.banners.values.filter {
                it.idShowAds == idShowAds
            }
            if (filterValue.isEmpty()) {
                Log.d("AdsManager", "Banner onLoadFailed: idShowAds error")
                callback.onLoadFailed("idShowAds error")
                return null
            }
            val bannersAdsConfig = filterValue.first()
            if (!bannersAdsConfig.status) {
                Log.d("AdsManager", "Banner onLoadFailed: status false")
                callback.onLoadFailed("status false")
                return null
            }

            val id = when (adsData.adsType) {
                "admob" -> {
                    bannersAdsConfig.idAds.idAdmob
                }

                "max" -> {
                    bannersAdsConfig.idAds.idMax
                }

                else -> return null
            }
            if (id == null) {
                callback.onLoadFailed("idAds error")
                return null
            }
            if (adsData.adsType == "admob") {
                // adSize and the entry's collapsibleType are passed only on the admob path; the
                // max call gets the shimmer values but neither of those.
                return AdmobManager.getInstance().bannerAds(
                    activity,
                    container,
                    id,
                    adSize,
                    bannersAdsConfig.collapsibleType,
                    callback,
                    "Banner",
                    shimmerLayoutResId,
                    shimmerBaseColor,
                    shimmerHighlightColor
                )
            } else if (adsData.adsType == "max") {
                return MaxAdManager.getInstance().bannerAds(
                    activity,
                    container,
                    id,
                    callback,
                    "Banner",
                    shimmerLayoutResId,
                    shimmerBaseColor,
                    shimmerHighlightColor
                )
            }
            return null
        } else {
            Log.d("AdsManager", "Banner onLoadFailed: status false")
            callback.onLoadFailed("status false")
            return null
        }
    }

    /**
     * Load interstitial ads with registered idShowAds.
     */
    fun loadInterstitial(
        activity: Activity,
        idShowAds: String,
        callback: LoadAdsCallback?
    ) {
        if (ProxPurchase.getInstance().isRemoveAds || !ConsentManager(activity).canShowAds(
                activity
            ) && ConsentManager(activity).isGDPR(
                activity
            )
        ) {
            Log.d("AdsManager", "Interstitial onLoadFailed: null")
            // callback is optional, so every failure report uses a safe call. With a null
            // callback, failures show only in the log.
            callback?.onLoadFailed(null)
            return
        }
        val adsData = adsStore.let {
            if (it == null) {
                Log.d("AdsManager", "Interstitial onLoadFailed: adsStore null")
                callback?.onLoadFailed("adsStore null")
                return
            }
            return@let it
        }
        if (adsData.status && adsData.interstitials.status) {
            val filterValue = adsData.interstitials.values.filter {
                it.idShowAds == idShowAds
            }
            if (filterValue.isEmpty()) {
                Log.d("AdsManager", "Interstitial onLoadFailed: idShowAds error")
                callback?.onLoadFailed("idShowAds error")
                return
            }
            // First match wins, as in the other lookups; later entries with the same idShowAds are
            // ignored.
            val config = filterValue.first()
            if (!config.status) {
                Log.d("AdsManager", "Interstitial onLoadFailed: status false")
                callback?.onLoadFailed("status false")
                return
            }

            val id = when (adsData.adsType) {
                "admob" -> {
                    config.idAds.idAdmob
                }

                "max" -> {
                    config.idAds.idMax
                }

                else -> return
            }
            if (id == null) {
                callback?.onLoadFailed("idAds error")
                return
            }
            // Retry count: the entry's maxRetryAttempt if set, otherwise the group's. Example:
            // entry null and group 3 gives 3; entry 0 and group 3 gives 0, because ?: replaces
            // only null.
            if (adsData.adsType == "admob") {
                AdmobManager.getInstance().loadInterstitialAds(
                    activity,
                    id,
                    callback,
                    config.maxRetryAttempt ?: adsData.interstitials.maxRetryAttempt,
                    "Interstitial"
                )
            } else if (adsData.adsType == "max") {
                MaxAdManager.getInstance().loadInterstitial(
                    activity,
                    id,
                    callback,
                    config.maxRetryAttempt ?: adsData.interstitials.maxRetryAttempt,
                    "Interstitial"
                )
            }
        } else {
            Log.d("AdsManager", "Interstitial onLoadFailed: status false")
            callback?.onLoadFailed("status false")
        }
    }

    /**
     * Load rewarded ads with registered idShowAds.
     */
    fun loadReward(
        activity: Activity,
        idShowAds: String,
        callback: LoadAdsCallback?
    ) {
        if (ProxPurchase.getInstance().isRemoveAds || !ConsentManager(activity).canShowAds(
                activity
            ) && ConsentManager(activity).isGDPR(
                activity
            )
        ) {
            Log.d("AdsManager", "Reward onLoadFailed: null")
            callback?.onLoadFailed(null)
            return
        }
        val adsData = adsStore.let {
            if (it == null) {
                Log.d("AdsManager", "Reward onLoadFailed: adsStore null")
                callback?.onLoadFailed("adsStore null")
                return
            }
            return@let it
        }
        // Same order of checks as loadInterstitial, against the rewards group and with the
        // optional callback.
        if (adsData.status && adsData.rewards.status) {
            val filterValue = adsData.rewards.values.filter {
                it.idShowAds == idShowAds
            }
            if (filterValue.isEmpty()) {
                Log.d("AdsManager", "Reward onLoadFailed: idShowAds error")
                callback?.onLoadFailed("idShowAds error")
                return
            }
            val config = filterValue.first()
            if (!config.status) {
                Log.d("AdsManager", "Reward onLoadFailed: status false")
                callback?.onLoadFailed("status false")
                return
            }

            val id = when (adsData.adsType) {
                "admob" -> {
                    config.idAds.idAdmob
                }

                "max" -> {
                    config.idAds.idMax
                }

                else -> return
            }
            if (id == null) {
                callback?.onLoadFailed("idAds error")
                return
            }
            // Same retry rule as loadInterstitial, with rewards.maxRetryAttempt as the fallback.
            if (adsData.adsType == "admob") {
                AdmobManager.getInstance().loadRewardAds(
                    activity,
                    id,
                    callback,
                    config.maxRetryAttempt ?: adsData.rewards.maxRetryAttempt,
                    "Reward"
                )
            } else if (adsData.adsType == "max") {
                MaxAdManager.getInstance().loadRewarded(
                    activity,
                    id,
                    callback,
                    config.maxRetryAttempt ?: adsData.rewards.maxRetryAttempt,
                    "Reward"
                )
            }
        } else {
            Log.d("AdsManager", "Reward onLoadFailed: status false")
            callback?.onLoadFailed("status false")
        }
    }

    /**
     * Load rewarded interstitial ads with registered idShowAds.
     */
    fun loadRewardInterstitial(
        activity: Activity,
        idShowAds: String,
        callback: LoadAdsCallback?
    ) {
        if (ProxPurchase.getInstance().isRemoveAds || !ConsentManager(activity).canShowAds(
                activity
            ) && ConsentManager(activity).isGDPR(
                activity
            )
        ) {
            Log.d("AdsManager", "RewardInterstitial onLoadFailed: null")
            callback?.onLoadFailed(null)
            return
        }
        val adsData = adsStore.let {
            if (it == null) {
                Log.d("AdsManager", "RewardInterstitial onLoadFailed: adsStore null")
                callback?.onLoadFailed("adsStore null")
                return
            }
            return@let it
        }
        // Uses rewardInterstitials, a group separate from rewards, for both the lookup and the
        // retry fallback.
        if (adsData.status && adsData.rewardInterstitials.status) {
            val filterValue = adsData.rewardInterstitials.values.filter {
                it.idShowAds == idShowAds
            }
            if (filterValue.isEmpty()) {
                Log.d("AdsManager", "RewardInterstitial onLoadFailed: idShowAds error")
                callback?.onLoadFailed("idShowAds error")
                return
            }
            val config = filterValue.first()
            if (!config.status) {
                Log.d("AdsManager", "RewardInterstitial onLoadFailed: status false")
                callback?.onLoadFailed("status false")
                return
            }

            val id = when (adsData.adsType) {
                "admob" -> {
                    config.idAds.idAdmob
                }

                "max" -> {
                    config.idAds.idMax
                }

                else -> return
            }
            if (id == null) {
                callback?.onLoadFailed("idAds error")
                return
            }
            if (adsData.adsType == "admob") {
                AdmobManager.getInstance().loadRewardInterstitialAds(
                    activity,
                    id,
                    callback,
                    config.maxRetryAttempt ?: adsData.rewardInterstitials.maxRetryAttempt,
                    "RewardInterstitial"
                )
            } else if (adsData.adsType == "max") {
                MaxAdManager.getInstance().loadRewarded(
                    activity,
                    id,
                    callback,
                    config.maxRetryAttempt ?: adsData.rewardInterstitials.maxRetryAttempt,
                    "RewardInterstitial"
                )
            }
        } else {
            Log.d("AdsManager", "RewardInterstitial onLoadFailed: status false")
            callback?.onLoadFailed("status false")
        }
    }

    /**
     * Chooses the config for one fetch: remote wins over local, and each choice logs its own
     * analytics event with an empty bundle. It is called only from the task fetchAdsConfig posts,
     * so it runs on the main looper.
     */
    private fun resolveAdsConfig(
        dataRemote: Ads?,
        dataLocal: Ads?,
        onFailure: () -> Unit,
        onSuccess: (Ads) -> Unit
    ) {
        // The delayed task runs at most once per fetchAdsConfig call.
        if (configResolved) return
        // Set before notifying, so if onSuccess or onFailure starts a new fetchAdsConfig, that
        // fetch's reset to false is not overwritten afterwards.
        configResolved = true

        // Overwrites any earlier store, so a fetch in which neither source arrived clears a config
        // resolved before.
        adsStore = when {
            dataRemote != null -> {
                Firebase.analytics.logEvent("Lib_Use_remote_config", Bundle())
                dataRemote
            }

            dataLocal != null -> {
                Firebase.analytics.logEvent("Lib_Use_local", Bundle())
                dataLocal
            }

            else -> {
                null
            }
        }

        // onFailure gets no reason, and no Lib_Use_ event is logged in this case.
        if (adsStore == null) {
            onFailure.invoke()
        } else {
            // The null check just above, on the same thread, is what makes the !! hold.
            onSuccess.invoke(adsStore!!)
        }
    }

    /**
     * Throws a plain Exception whose message names the first failing field, such as
     * "banners.values[2].idShowAds error", and otherwise returns with no effect. It does not touch
     * adsStore, so the caller decides when to run it.
     */
    @Throws(Exception::class)
    fun validateAdsConfig(config: Ads) {
        // A globally disabled config passes with no checks, because every request method stops at
        // the status flag anyway.
        if (!config.status) {
            return
        }
        // From here on, each id check reads only the field for this adsType; with "max", for
        // example, a missing idAdmob is accepted.
        if (config.adsType != "admob" && config.adsType != "max") {
            throw Exception("adsType error")
        }

        // Only an enabled app-open group needs an id.
        if (config.appOpen.status) {
            if (config.adsType == "admob") {
                if (config.appOpen.idAds.idAdmob == null || config.appOpen.idAds.idAdmob!!.trim().isEmpty()) {
                    throw Exception("appOpen.idAds.idAdmob error")
                }
            }
            if (config.adsType == "max") {
                if (config.appOpen.idAds.idMax == null || config.appOpen.idAds.idMax!!.trim().isEmpty()) {
                    throw Exception("appOpen.idAds.idMax error")
                }
            }
        }

        // The timeout and retry count may be 0 but not negative.
        if (config.splash.status) {
            if (config.splash.timeout < 0) {
                throw Exception("splash.timeout < 0")
            }
            if (config.splash.maxRetryAttempt < 0) {
                throw Exception("splash.maxRetryAttempt < 0")
            }

            // Only the id for the configured splash.type is required; a type other than "inter" or
            // "open" fails here.
            when (config.splash.type) {
                "inter" -> {
                    if (config.adsType == "admob") {
                        if (config.splash.idInterAds.idAdmob == null || config.splash.idInterAds.idAdmob!!.trim().isEmpty()) {
                            throw Exception("splash.idInterAds.idAdmob error")
                        }
                    }
                    if (config.adsType == "max") {
                        if (config.splash.idInterAds.idMax == null || config.splash.idInterAds.idMax!!.trim().isEmpty()) {
                            throw Exception("splash.idInterAds.idMax error")
                        }
                    }
                }

                "open" -> {
                    if (config.adsType == "admob") {
                        if (config.splash.idAppOpenAds.idAdmob == null || config.splash.idAppOpenAds.idAdmob!!.trim().isEmpty()) {
                            throw Exception("splash.idAppOpenAds.idAdmob error")
                        }
                    }
                    if (config.adsType == "max") {
                        if (config.splash.idAppOpenAds.idMax == null || config.splash.idAppOpenAds.idMax!!.trim().isEmpty()) {
                            throw Exception("splash.idAppOpenAds.idMax error")
                        }
                    }
                }

                else -> {
                    throw Exception("splash.type error")
                }
            }
        }

        // countClick must be at least 1, while the delay, timeout and retry count may be 0.
        if (config.interstitials.status) {
            if (config.interstitials.countClick < 1) {
                throw Exception("interstitials.countClick < 1")
            }
            if (config.interstitials.delayCountClick < 0) {
                throw Exception("interstitials.delayCountClick < 0")
            }
            if (config.interstitials.timeoutClick < 0) {
                throw Exception("interstitials.timeoutClick < 0")
            }
            if (config.interstitials.maxRetryAttempt < 0) {
                throw Exception("interstitials.maxRetryAttempt < 0")
            }

            // Only enabled entries are checked, so a disabled entry may lack ids; the index in the
            // message is the entry's position in values. Per-entry numbers are optional and, when
            // set, follow the same bounds as the group's.
            config.interstitials.values.forEachIndexed { index, it ->
                if (it.status) {
                    if (config.adsType == "admob") {
                        if (it.idAds.idAdmob == null || it.idAds.idAdmob!!.trim().isEmpty()) {
                            throw Exception("interstitials.values[${index}].idAds.idAdmob error")
                        }
                    }
                    if (config.adsType == "max") {
                        if (it.idAds.idMax == null || it.idAds.idMax!!.trim().isEmpty()) {
                            throw Exception("interstitials.values[${index}].idAds.idMax error")
                        }
                    }
                    if (it.idShowAds == null || it.idShowAds!!.trim().isEmpty()) {
                        throw Exception("interstitials.values[${index}].idShowAds error")
                    }
                    if (it.countClick != null && it.countClick!! < 1) {
                        throw Exception("interstitials.values[${index}].countClick < 1")
                    }
                    if (it.delayCountClick != null && it.delayCountClick!! < 0) {
                        throw Exception("interstitials.values[${index}].delayCountClick < 0")
                    }
                    if (it.timeoutClick != null && it.timeoutClick!! < 0) {
                        throw Exception("interstitials.values[${index}].timeoutClick < 0")
                    }
                    if (it.maxRetryAttempt != null && it.maxRetryAttempt!! < 0) {
                        throw Exception("interstitials.values[${index}].maxRetryAttempt < 0")
                    }
                }
            }
        }

        // Rewards have only a retry bound at group level. Each enabled entry needs a network id
        // and an idShowAds, and a non-negative retry count when one is set.
        if (config.rewards.status) {
            if (config.rewards.maxRetryAttempt < 0) {
                throw Exception("rewards.maxRetryAttempt < 0")
            }

            config.rewards.values.forEachIndexed { index, it ->
                if (it.status) {
                    if (config.adsType == "admob") {
                        if (it.idAds.idAdmob == null || it.idAds.idAdmob!!.trim().isEmpty()) {
                            throw Exception("rewards.values[${index}].idAds.idAdmob error")
                        }
                    }
                    if (config.adsType == "max") {
                        if (it.idAds.idMax == null || it.idAds.idMax!!.trim().isEmpty()) {
                            throw Exception("rewards.values[${index}].idAds.idMax error")
                        }
                    }
                    if (it.idShowAds == null || it.idShowAds!!.trim().isEmpty()) {
                        throw Exception("rewards.values[${index}].idShowAds error")
                    }
                    if (it.maxRetryAttempt != null && it.maxRetryAttempt!! < 0) {
                        throw Exception("rewards.values[${index}].maxRetryAttempt < 0")
                    }
                }
            }
        }

        // The same rules as for rewards, applied to the separate rewardInterstitials group.
        if (config.rewardInterstitials.status) {
            if (config.rewardInterstitials.maxRetryAttempt < 0) {
                throw Exception("rewardInterstitials.maxRetryAttempt < 0")
            }

            config.rewardInterstitials.values.forEachIndexed { index, it ->
                if (it.status) {
                    if (config.adsType == "admob") {
                        if (it.idAds.idAdmob == null || it.idAds.idAdmob!!.trim().isEmpty()) {
                            throw Exception("maxRetryAttempt.values[${index}].idAds.idAdmob error")
                        }
                    }
                    if (config.adsType == "max") {
                        if (it.idAds.idMax == null || it.idAds.idMax!!.trim().isEmpty()) {
                            throw Exception("maxRetryAttempt.values[${index}].idAds.idMax error")
                        }
                    }
                    if (it.idShowAds == null || it.idShowAds!!.trim().isEmpty()) {
                        throw Exception("maxRetryAttempt.values[${index}].idShowAds error")
                    }
                    if (it.maxRetryAttempt != null && it.maxRetryAttempt!! < 0) {
                        throw Exception("maxRetryAttempt.values[${index}].maxRetryAttempt < 0")
                    }
                }
            }
        }

        // Banners have no group-level numbers; each enabled entry needs only the network id and
        // idShowAds.
        if (config.banners.status) {
            config.banners.values.forEachIndexed { index, it ->
                if (it.status) {
                    if (config.adsType == "admob") {
                        if (it.idAds.idAdmob == null || it.idAds.idAdmob!!.trim().isEmpty()) {
                            throw Exception("banners.values[${index}].idAds.idAdmob error")
                        }
                    }
                    if (config.adsType == "max") {
                        if (it.idAds.idMax == null || it.idAds.idMax!!.trim().isEmpty()) {
                            throw Exception("banners.values[${index}].idAds.idMax error")
                        }
                    }
                    if (it.idShowAds == null || it.idShowAds!!.trim().isEmpty()) {
                        throw Exception("banners.values[${index}].idShowAds error")
                    }
                }
            }
        }

        // Natives follow the banner rules plus a style check, because preloadNative and loadNative
        // dereference style with !!.
        if (config.natives.status) {
            config.natives.values.forEachIndexed { index, it ->
                if (it.status) {
                    if (config.adsType == "admob") {
                        if (it.idAds.idAdmob == null || it.idAds.idAdmob!!.trim().isEmpty()) {
                            throw Exception("natives.values[${index}].idAds.idAdmob error")
                        }
                    }
                    if (config.adsType == "max") {
                        if (it.idAds.idMax == null || it.idAds.idMax!!.trim().isEmpty()) {
                            throw Exception("natives.values[${index}].idAds.idMax error")
                        }
                    }
                    if (it.idShowAds == null || it.idShowAds!!.trim().isEmpty()) {
                        throw Exception("natives.values[${index}].idShowAds error")
                    }
                    if (it.style == null) {
                        throw Exception("natives.values[${index}].style is null")
                    }
                }
            }
        }
    }

}
