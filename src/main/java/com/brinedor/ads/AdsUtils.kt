/*
 * Exposes a static ad API, callable from Java through @JvmStatic, that the app uses to configure,
 * load, show and query ads. Many methods pass straight to AdsManager. The show methods and the
 * owner-observing load methods for interstitial, reward and reward-interstitial ads work
 * differently: they read AdsManager.adsStore themselves, take the first config whose idShowAds
 * matches, pick the admob or max unit id by adsStore.adsType, and call AdmobManager or
 * MaxAdManager. Those paths first require that ads are not removed by purchase and that consent
 * allows them or GDPR does not apply. Interstitial showing also throttles by click count and
 * elapsed time, using the shared AdsManager.idCounts map and AdsManager.lastInterstitialShowTime.
 */
package com.brinedor.ads

import android.app.Activity
import android.content.Context
import android.util.Log
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import com.applovin.sdk.AppLovinSdk
import com.consent.ConsentManager
import com.google.ads.pro.application.AppOpenAdsManager
import com.google.ads.pro.base.BannerAds
import com.google.ads.pro.base.InterstitialAds
import com.google.ads.pro.base.NativeAds
import com.google.ads.pro.callback.LoadAdsCallback
import com.google.ads.pro.callback.ShowAdsCallback
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.brinedor.proxads.R
import com.brinedor.proxpurchase.AdmobManager
import com.brinedor.proxpurchase.AdsConfig
import com.brinedor.proxpurchase.AdsManager
import com.brinedor.proxpurchase.AdsRegistry
import com.brinedor.proxpurchase.LocalAdsManager
import com.brinedor.proxpurchase.MaxAdManager
import com.brinedor.proxpurchase.billing.ProxPurchase
import io.github.rupinderjeet.kprogresshud.KProgressHUD
import kotlin.jvm.JvmStatic

/**
 * Public API — call these from your app.
 */
object AdsUtils {

    /** Returns the singleton instance. */
    @JvmStatic
    fun getInstance(): AdsUtils = this

    /**
     * Resource ids exposed as plain Java fields; the loadBannerAds overloads use them as default
     * values for the shimmer placeholder's base color, highlight color and layout.
     */
    @JvmField
    val shimmerBaseColor: Int = R.color.shimmer_base_color
    @JvmField
    val shimmerHighlightColor: Int = R.color.shimmer_highlight_color
    @JvmField
    val shimmerBanner: Int = R.layout.shimmer_banner


    /**
     * Records layoutAdId as the native layout for the given style key in
     * AdsRegistry.nativeLayouts.
     */
    @JvmStatic
    fun addStyleNative(style:Int,layoutAdId:Int) {
        AdsRegistry.nativeLayouts[style] = layoutAdId
    }

    /**
     * Builds a non-cancellable spinning progress HUD that dims the screen by half, and returns it
     * without showing it, so the caller decides when to show and dismiss it.
     */
    @JvmStatic
    fun createKHubLoadingAds(activity:Activity, isShowLabel:Boolean):KProgressHUD{
        val hub = KProgressHUD.create(activity)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setCancellable(false)
            .setAnimationSpeed(2)
            .setAutoDismiss(true)
            .setDimAmount(0.50f)

        // The label is optional; with isShowLabel false only the spinner appears.
        if (isShowLabel){
            hub.setLabel("Loading ads")
        }
        return hub
    }

    /**
     * Turns app open ads off unconditionally; enableOpenAds is the counterpart, and unlike this
     * method it checks the config first.
     */
    @JvmStatic
    fun disableOpenAds() {
        AppOpenAdsManager.getInstance().setAdsEnabled(false)
    }

    @JvmStatic
    fun enableOpenAds() {
        // When adsStore is null, both comparisons with false are false, so the manager is
        // re-enabled; only an explicit false on the whole config or on appOpen keeps it off.
        val appOpenAdsManager = AppOpenAdsManager.getInstance()
        val adsStore = AdsManager.adsStore
        // Only re-enable when the config does not turn app open ads off
        if (!(adsStore?.status == false || adsStore?.appOpen?.status == false)) {
            appOpenAdsManager.setAdsEnabled(true)
        }
    }

    /**
     * Reports AdsManager.mediationType, or "unknown" while it is unset.
     */
    @JvmStatic
    fun isAdsType(): String {
        return AdsManager.mediationType ?: "unknown"
    }

    /**
     * Returns null while adsStore is not loaded, and false when the global switch or the banner
     * switch is off or no banner config matches idShowAds. Otherwise it returns the status of the
     * first match. Consent and purchase state are not checked here.
     */
    @JvmStatic
    fun isBannerAdsStatus(idShowAds: String): Boolean? {
        return AdsManager.adsStore?.let {
            if (it.status && it.banners.status) {
                it.banners.values.filter { ads -> ads.idShowAds == idShowAds }.firstOrNull()?.status ?: false
            } else false
        }
    }

    /**
     * Same three-way result as isBannerAdsStatus, read from the interstitial configs.
     */
    @JvmStatic
    fun isInterstitialAdsStatus(idShowAds: String): Boolean? {
        return AdsManager.adsStore?.let {
            if (it.status && it.interstitials.status) {
                it.interstitials.values.filter { ads -> ads.idShowAds == idShowAds }.firstOrNull()?.status ?: false
            } else false
        }
    }

    /**
     * Same three-way result as isBannerAdsStatus, read from the native configs.
     */
    @JvmStatic
    fun isNativeAdsStatus(idShowAds: String): Boolean? {
        return AdsManager.adsStore?.let {
            if (it.status && it.natives.status) {
                it.natives.values.filter { ads -> ads.idShowAds == idShowAds }.firstOrNull()?.status ?: false
            } else false
        }
    }

    /**
     * App open ads have no per-placement lookup: the result is null without a store, otherwise the
     * global switch and the appOpen switch must both be true.
     */
    @JvmStatic
    fun isOpenAdsStatus(): Boolean? {
        return AdsManager.adsStore?.let { it.status && it.appOpen.status }
    }

    /**
     * Same three-way result as isBannerAdsStatus, read from the reward configs.
     */
    @JvmStatic
    fun isRewardAdsStatus(idShowAds: String): Boolean? {
        return AdsManager.adsStore?.let {
            if (it.status && it.rewards.status) {
                it.rewards.values.filter { ads -> ads.idShowAds == idShowAds }.firstOrNull()?.status ?: false
            } else false
        }
    }

    /**
     * Same three-way result as isBannerAdsStatus, read from the reward-interstitial configs.
     */
    @JvmStatic
    fun isRewardInterstitialAdsStatus(idShowAds: String): Boolean? {
        return AdsManager.adsStore?.let {
            if (it.status && it.rewardInterstitials.status) {
                it.rewardInterstitials.values.filter { ads -> ads.idShowAds == idShowAds }.firstOrNull()?.status ?: false
            } else false
        }
    }

    /**
     * Like isOpenAdsStatus but for splash: null without a store, otherwise both the global switch
     * and the splash switch must be true.
     */
    @JvmStatic
    fun isSplashAdsStatus(): Boolean? {
        return AdsManager.adsStore?.let { it.status && it.splash.status }
    }

    /**
     * Returns the splash type string from the config, or null while adsStore is not loaded.
     */
    @JvmStatic
    fun isSplashAdsType(): String? = AdsManager.adsStore?.splash?.type

    @JvmStatic
    @JvmOverloads
    fun loadBannerAds(
        activity: Activity,
        container: FrameLayout?,
        idShowAds: String,
        callback: LoadAdsCallback,
        shimmerBanner: Int = this.shimmerBanner
    ): BannerAds<*>? = AdsManager.loadBanner(
        activity,
        container,
        idShowAds,
        null,
        callback,
        shimmerBanner,
        shimmerBaseColor,
        shimmerHighlightColor
    )

    /**
     * The explicit cast gives the null callback the static type LoadAdsCallback?, so it binds
     * unambiguously to the loadInterstitial overload that takes a callback.
     */
    @JvmStatic
    fun loadInterstitialAds(activity: Activity, idShowAds: String) {
        AdsManager.loadInterstitial(activity, idShowAds, null as LoadAdsCallback?)
    }

    /**
     * Passes the splash kind "inter" to AdsManager.loadSplash; loadOpenSplashAds passes "open" and
     * loadSplashAds passes null.
     */
    @JvmStatic
    fun loadInterstitialSplashAds(
        activity: Activity,
        owner: LifecycleOwner,
        onStateChange: (InterstitialAds.Status) -> Unit
    ): InterstitialAds<*>? = AdsManager.loadSplash(activity, "inter", owner, onStateChange)


    /**
     * Loads a native ad into container with no NativeAdOptions.
     */
    @JvmStatic
    fun loadNativeAds(
        activity: Activity,
        container: FrameLayout?,
        idShowAds: String,
        callback: LoadAdsCallback
    ): NativeAds<*>? =AdsManager.loadNative(activity, container, idShowAds, null, callback)

    /**
     * Splash load with kind "open"; onStateChange receives InterstitialAds.Status updates while
     * owner is active.
     */
    @JvmStatic
    fun loadOpenSplashAds(
        activity: Activity,
        owner: LifecycleOwner,
        onStateChange: (InterstitialAds.Status) -> Unit
    ): InterstitialAds<*>? = AdsManager.loadSplash(activity, "open", owner, onStateChange)

    /**
     * Fire-and-forget reward preload with no callback.
     */
    @JvmStatic
    fun loadRewardAds(activity: Activity, idShowAds: String) {
        AdsManager.loadReward(activity, idShowAds, null)
    }

    /**
     * Fire-and-forget reward-interstitial preload with no callback.
     */
    @JvmStatic
    fun loadRewardInterstitialAds(activity: Activity, idShowAds: String) {
         AdsManager.loadRewardInterstitial(activity, idShowAds, null)
    }


    /**
     * Passes no splash kind, leaving the type to AdsManager.loadSplash.
     */
    @JvmStatic
    fun loadSplashAds(
        activity: Activity,
        owner: LifecycleOwner,
        onStateChange: (InterstitialAds.Status) -> Unit
    ): InterstitialAds<*>? = AdsManager.loadSplash(activity, null, owner, onStateChange)


    /**
     * Runs onSuccess through AdsManager.observeAdsLoaded, tied to owner's lifecycle;
     * removeObserversLoadAds undoes it.
     */
    @JvmStatic
    fun observeLoadAds(owner: LifecycleOwner, onSuccess: () -> Unit) {
        AdsManager.observeAdsLoaded(owner, onSuccess)
    }

    /**
     * Adds cls to the app open manager's excluded activities. The !! throws NullPointerException
     * if that list is null.
     */
    @JvmStatic
    fun registerDisableOpenAdsAt(cls: Class<*>) {
        AppOpenAdsManager.getInstance().getExcludedActivities()!!.add(cls)
    }


    /**
     * Removes cls from the same excluded list registerDisableOpenAdsAt adds to, with the same !!
     * on a null list.
     */
    @JvmStatic
    fun removeDisableOpenAdsAt(cls: Class<*>) {
        AppOpenAdsManager.getInstance().getExcludedActivities()!!.remove(cls)
    }

    /**
     * Clears every observer tied to owner on AdsManager.adsLoadedState, not only the ones added by
     * observeLoadAds.
     */
    @JvmStatic
    fun removeObserversLoadAds(owner: LifecycleOwner) {
        AdsManager.adsLoadedState.removeObservers(owner)
    }




    /**
     * Detaches owner's state observers from the interstitial unit chosen for idShowAds. No status
     * flags are checked, so this works even when the placement is disabled. A missing store, no
     * match, a null unit id or an adsType other than admob or max all do nothing.
     */
    @JvmStatic
    fun removeObserversLoadInterstitialAds(idShowAds: String, owner: LifecycleOwner) {
        AdsManager.adsStore?.let {
            val ads =
                it.interstitials.values.filter { ads -> ads.idShowAds == idShowAds }
            if (ads.isNotEmpty()) {
                val idAnsConfig = ads.first()
                // Only the first matching config counts. For example, with adsType "max" its idMax
                // is used, and if idMax is null the let block is skipped.
                val adId =
                    if (it.adsType == "admob") idAnsConfig.idAds.idAdmob else if (it.adsType == "max") idAnsConfig.idAds.idMax else return
                adId?.let { id ->
                    when (it.adsType) {
                        "admob" ->
                            AdmobManager.getInstance().removeStateObserver(id, owner)

                        "max" ->
                            MaxAdManager.getInstance().removeStatusObservers(id, owner)

                    }
                }
            }
        }
    }

    /**
     * Same lookup as removeObserversLoadInterstitialAds, against the reward configs.
     */
    @JvmStatic
    fun removeObserversLoadRewardAds(idShowAds: String, owner: LifecycleOwner) {
        AdsManager.adsStore?.let {
            val ads =
                it.rewards.values.filter { ads -> ads.idShowAds == idShowAds }
            if (ads.isNotEmpty()) {
                val idAnsConfig = ads.first()
                val adId =
                    if (it.adsType == "admob") idAnsConfig.idAds.idAdmob else if (it.adsType == "max") idAnsConfig.idAds.idMax else return
                adId?.let { id ->
                    when (it.adsType) {
                        "admob" ->
                            AdmobManager.getInstance().removeStateObserver(id, owner)

                        "max" ->
                            MaxAdManager.getInstance().removeStatusObservers(id, owner)

                    }
                }
            }
        }
    }

    /**
     * Same lookup as removeObserversLoadInterstitialAds, against the reward-interstitial configs.
     */
    @JvmStatic
    fun removeObserversLoadRewardInterstitialAds(idShowAds: String, owner: LifecycleOwner) {
        AdsManager.adsStore?.let {
            val ads =
                it.rewardInterstitials.values.filter { ads -> ads.idShowAds == idShowAds }
            if (ads.isNotEmpty()) {
                val idAnsConfig = ads.first()
                val adId =
                    if (it.adsType == "admob") idAnsConfig.idAds.idAdmob else if (it.adsType == "max") idAnsConfig.idAds.idMax else return
                adId?.let { id ->
                    when (it.adsType) {
                        "admob" ->
                            AdmobManager.getInstance().removeStateObserver(id, owner)

                        "max" ->
                            MaxAdManager.getInstance().removeStatusObservers(id, owner)

                    }
                }
            }
        }
    }

    /**
     * Sets the remote config key and derives the local cache file name from it; for example, key
     * "ads" gives ".ads.txt", with a leading dot.
     */
    @JvmStatic
    fun setKeyRemoteConfig(keyRemoteConfig: String) {
        AdsConfig.instance.value.remoteConfigKey = keyRemoteConfig
        LocalAdsManager.instance.value.cacheFileName = ".$keyRemoteConfig.txt"
    }

    /**
     * Names the local config file that LocalAdsManager reads, separate from the cache file name
     * that setKeyRemoteConfig sets.
     */
    @JvmStatic
    fun setNameFileDataConfigAdsLocal(nameFileDataConfigAdsLocal: String) {
        LocalAdsManager.instance.value.localConfigName = nameFileDataConfigAdsLocal

    }


    /** Sets how long to wait for the ads data to load. */
    @JvmStatic
    fun setTimeoutLoadData(timeout:Long) {
        // The value goes into AdsManager.fetchTimeoutMs, so it is taken as milliseconds.
        AdsManager.fetchTimeoutMs = timeout
    }

    /**
     * Opens the AdMob ad inspector through AdmobManager.
     */
    @JvmStatic
    fun showAdInspectorDebug(context: Context) {
        AdmobManager.openAdInspector(context)
    }

    /**
     * Shows an interstitial for idShowAds if it passes the purchase, consent, config and
     * throttling checks. Every refusal reports through callback.onShowFailed, with one exception:
     * an unknown adsType returns without calling the callback.
     */
    @JvmStatic
    fun showInterstitialAds(activity: Activity, idShowAds: String, callback: ShowAdsCallback) {
        // Ads are allowed only when no remove-ads purchase is active and either consent permits
        // ads or GDPR does not apply; otherwise the failure message is null.
        if (!ProxPurchase.getInstance().isRemoveAds &&
            (ConsentManager(activity).canShowAds(activity) || !ConsentManager(activity).isGDPR(activity))) {
            val adsStore = AdsManager.adsStore ?: run {
                Log.d("AdsManager", "Interstitial onShowFailed: adsStore null")
                callback.onShowFailed("adsStore null")
                return
            }

            // Both the global switch and the interstitial category switch must be on before any
            // placement is looked up.
            if (adsStore.status && adsStore.interstitials.status) {
                val ads =
                    adsStore.interstitials.values.filter { it.idShowAds == idShowAds }
                if (ads.isNotEmpty()) {
                    // Only the first config with a matching idShowAds is used; any later
                    // duplicates are ignored.
                    val idAnsConfig = ads.first()
                    if (!idAnsConfig.status) {
                        Log.d("AdsManager", "Interstitial onShowFailed: status false")
                        callback.onShowFailed("status false")
                        return
                    }
                    // The unit id comes from the field for the active network. A null id reaches
                    // the outer elvis and reports "idAds error".
                    val adId =
                        if (adsStore.adsType == "admob") idAnsConfig.idAds.idAdmob else if (adsStore.adsType == "max") idAnsConfig.idAds.idMax else return
                    adId?.let { id ->
                        val countClick = idAnsConfig.countClick ?: adsStore.interstitials.countClick
                        val timeoutClick = idAnsConfig.timeoutClick ?: adsStore.interstitials.timeoutClick
                        // Placements that set neither countClick nor timeoutClick share one
                        // counter under the fixed key, so clicks on any of them advance the same
                        // count; a placement that sets either one gets its own counter under its
                        // idShowAds.
                        val idCount = if (idAnsConfig.countClick == null && idAnsConfig.timeoutClick == null) "ID_COUNT_CLICK_ALL_INTERSTITIALS" else idAnsConfig.idShowAds ?:return
                        val idCounts = AdsManager.idCounts
                        // A negative count means the first clicks are still being delayed
                        if (idCounts[idCount]==null){
                            // The counter starts at minus the delay. For example, delayCountClick
                            // 2 starts it at -2, so the first two clicks are refused before any
                            // show is possible. With a shared key, the delay comes from whichever
                            // placement created the counter first.
                            idCounts[idCount] = 0-(idAnsConfig.delayCountClick?:adsStore.interstitials.delayCountClick)
                        }
                        if (idCounts[idCount]!!>=0) {
                            // A show is attempted only when the count is a multiple of countClick.
                            // For example, with countClick 3 and no delay, counts 0, 3, 6 are
                            // tried, which are the 1st, 4th and 7th clicks if every show succeeds.
                            if (idCounts[idCount]!! % countClick == 0) {
                                val time = System.currentTimeMillis() - AdsManager.lastInterstitialShowTime
                                // Within timeoutClick of the last interstitial show the show is
                                // refused. The counter still advances, so the next click lands on
                                // a non-multiple and is refused by the count as well. A negative
                                // elapsed time, such as after the clock moves back, is not treated
                                // as too soon.
                                if (time<timeoutClick && time>=0){
                                    val message = "Don't show ads because time between last 2 clicks is $time ($timeoutClick)"
                                    idCounts[idCount] = idCounts[idCount]!!+1
                                    Log.d("AdsManager", "Interstitial $message")
                                    callback.onShowFailed(message)
                                }else{
                                    // The call goes to the network manager for the store's
                                    // adsType, with autoReload, maxRetryAttempt and dialogLoading
                                    // each taken from the placement or, when unset, from the
                                    // interstitial category.
                                    val result = when (adsStore.adsType) {
                                        "admob" ->
                                            AdmobManager.getInstance().showInterstitialAds(
                                                activity, id, callback,
                                                idAnsConfig.autoReload ?: adsStore.interstitials.autoReload,
                                                idAnsConfig.maxRetryAttempt ?: adsStore.interstitials.maxRetryAttempt,
                                                idAnsConfig.dialogLoading ?: adsStore.interstitials.dialogLoading,
                                                "Interstitial"
                                            )

                                        "max" ->
                                           MaxAdManager.getInstance().showInterstitial(
                                                activity, id, callback,
                                               idAnsConfig.autoReload ?: adsStore.interstitials.autoReload,
                                               idAnsConfig.maxRetryAttempt ?: adsStore.interstitials.maxRetryAttempt,
                                               idAnsConfig.dialogLoading ?: adsStore.interstitials.dialogLoading,
                                               "Interstitial"
                                           )

                                        else -> return
                                    }
                                    // The counter advances only on a successful show. A failed
                                    // show leaves it on the multiple, so the very next click is
                                    // eligible again.
                                    if (result){
                                        idCounts[idCount] = idCounts[idCount]!!+1
                                    }
                                }
                            } else {
                                // Refused clicks still advance the counter; this is how the next
                                // multiple of countClick is reached.
                                val message = "Don't show ads because the number of clicks is ${idCounts[idCount]!!} ($countClick)"
                                idCounts[idCount] = idCounts[idCount]!!+1
                                Log.d("AdsManager", "Interstitial onShowFailed: $message")
                                callback.onShowFailed(message)
                            }
                        }else{
                            // The message shows how many delay clicks remain. For example, a count
                            // of -2 prints 2, and after this click the count becomes -1.
                            val message = "Don't show ads because the delay clicks is ${0-idCounts[idCount]!!} ($countClick)"
                            idCounts[idCount] = idCounts[idCount]!!+1
                            Log.d("AdsManager", "Interstitial onShowFailed: $message")
                            callback.onShowFailed(message)
                        }
                    } ?: callback.onShowFailed("idAds error")
                } else {
                    Log.d("AdsManager", "Interstitial onShowFailed: idShowAds error")
                    callback.onShowFailed("idShowAds error")
                }
            } else {
                Log.d("AdsManager", "Interstitial onShowFailed: status false")
                callback.onShowFailed("status false")
            }
        } else {
            Log.d("AdsManager", "Interstitial onShowFailed: null")
            callback.onShowFailed(null)
        }
    }

    /**
     * Shows the splash loaded with kind "inter".
     */
    @JvmStatic
    fun showInterstitialSplashAds(activity: Activity, callback: ShowAdsCallback) {
        AdsManager.showSplash(activity, "inter", callback)
    }

    /**
     * The result of MaxAdManager.getInstance() is discarded; the call is kept only for any effect
     * getInstance has, and the AppLovin mediation debugger then opens for context.
     */
    @JvmStatic
    fun showMaxMediationDebug(context: Context) {
        MaxAdManager.getInstance()
        AppLovinSdk.getInstance(context).showMediationDebugger()
    }

    /**
     * Shows the native ad at index 0 for idShowAds in container.
     */
    @JvmStatic
    fun showNativeAds(activity: Activity, container: FrameLayout, idShowAds: String) {
        AdsManager.showNative(activity, container, idShowAds, 0)
    }

    /**
     * Shows the splash loaded with kind "open".
     */
    @JvmStatic
    fun showOpenSplashAds(activity: Activity, callback: ShowAdsCallback) {
        AdsManager.showSplash(activity, "open", callback)
    }

    /**
     * Runs the same purchase, consent, config and placement checks as showInterstitialAds, but
     * with no click counter or time throttle: every passing call goes straight to the network
     * manager. An unknown adsType returns without calling the callback.
     */
    @JvmStatic
    fun showRewardAds(activity: Activity, idShowAds: String, callback: ShowAdsCallback) {
        if (!ProxPurchase.getInstance().isRemoveAds &&
            (ConsentManager(activity).canShowAds(activity) || !ConsentManager(activity).isGDPR(activity))) {

            val adsStore = AdsManager.adsStore ?: run {
                Log.d("AdsManager", "Reward onShowFailed: adsStore null")
                callback.onShowFailed("adsStore null")
                return
            }

            if (adsStore.status && adsStore.rewards.status) {
                val ads =
                    adsStore.rewards.values.filter { it.idShowAds == idShowAds }
                if (ads.isNotEmpty()) {
                    val idAnsConfig = ads.first()
                    if (!idAnsConfig.status) {
                        Log.d("AdsManager", "Reward onShowFailed: status false")
                        callback.onShowFailed("status false")
                        return
                    }
                    val adId =
                        if (adsStore.adsType == "admob") idAnsConfig.idAds.idAdmob else if (adsStore.adsType == "max") idAnsConfig.idAds.idMax else return
                    // The settings fall back from the placement to the reward category defaults,
                    // as in the interstitial path.
                    adId?.let { id ->

                        when (adsStore.adsType) {
                            "admob" ->
                                AdmobManager.getInstance().showRewardAds(
                                    activity, id, callback,
                                    idAnsConfig .autoReload ?: adsStore.rewards.autoReload,
                                    idAnsConfig .maxRetryAttempt ?: adsStore.rewards.maxRetryAttempt,
                                    idAnsConfig .dialogLoading ?: adsStore.rewards.dialogLoading,
                                    "Reward"
                                )

                            "max" ->
                                MaxAdManager.getInstance().showRewarded(activity, id, callback,
                                    idAnsConfig .autoReload ?: adsStore.rewards.autoReload,
                                    idAnsConfig .maxRetryAttempt ?: adsStore.rewards.maxRetryAttempt,
                                    idAnsConfig .dialogLoading ?: adsStore.rewards.dialogLoading,
                                    "Reward"
                                )

                            else -> return
                        }
                    } ?: callback.onShowFailed("idAds error")
                } else {
                    Log.d("AdsManager", "Reward onShowFailed: idShowAds error")
                    callback.onShowFailed("idShowAds error")
                }
            } else {
                Log.d("AdsManager", "Reward onShowFailed: status false")
                callback.onShowFailed("status false")
            }
        } else {
            Log.d("AdsManager", "Reward onShowFailed: null")
            callback.onShowFailed(null)
        }
    }

    /**
     * On admob, adCountDownTimer is passed through and no dialogLoading is sent. On max, the call
     * goes to showRewarded, which takes dialogLoading and ignores adCountDownTimer. Both paths run
     * the same gates as showRewardAds.
     */
    @JvmStatic
    fun showRewardInterstitialAds(activity: Activity,idShowAds: String,adCountDownTimer:Long, callback: ShowAdsCallback) {
        if (!ProxPurchase.getInstance().isRemoveAds && (ConsentManager(activity).canShowAds(activity) || !ConsentManager(activity).isGDPR(activity))) {

            val adsStore = AdsManager.adsStore ?: run {
                Log.d("AdsManager", "RewardInterstitial onShowFailed: adsStore null")
                callback.onShowFailed("adsStore null")
                return
            }

            if (adsStore.status && adsStore.rewardInterstitials.status) {
                val ads =
                    adsStore.rewardInterstitials.values.filter { it.idShowAds == idShowAds }
                if (ads.isNotEmpty()) {
                    val idAnsConfig = ads.first()
                    if (!idAnsConfig.status) {
                        Log.d("AdsManager", "RewardInterstitial onShowFailed: status false")
                        callback.onShowFailed("status false")
                        return
                    }
                    val adId =
                        if (adsStore.adsType == "admob") idAnsConfig.idAds.idAdmob else if (adsStore.adsType == "max") idAnsConfig.idAds.idMax else return
                    adId?.let { id ->
                        when (adsStore.adsType) {
                            "admob" ->
                                AdmobManager.getInstance().showRewardInterstitialAds(
                                    activity, id,adCountDownTimer, callback,
                                    idAnsConfig.autoReload ?: adsStore.rewardInterstitials.autoReload,
                                    idAnsConfig.maxRetryAttempt ?: adsStore.rewardInterstitials.maxRetryAttempt,
                                    "RewardInterstitial"
                                )

                            "max" ->
                                MaxAdManager.getInstance().showRewarded(activity, id, callback,
                                    idAnsConfig.autoReload ?: adsStore.rewardInterstitials.autoReload,
                                    idAnsConfig.maxRetryAttempt ?: adsStore.rewardInterstitials.maxRetryAttempt,
                                    idAnsConfig.dialogLoading ?: adsStore.rewardInterstitials.dialogLoading,
                                    "RewardInterstitial"
                                )

                            else -> return
                        }
                    } ?: callback.onShowFailed("idAds error")
                } else {
                    Log.d("AdsManager", "RewardInterstitial onShowFailed: idShowAds error")
                    callback.onShowFailed("idShowAds error")
                }
            } else {
                Log.d("AdsManager", "RewardInterstitial onShowFailed: status false")
                callback.onShowFailed("status false")
            }
        } else {
            Log.d("AdsManager", "RewardInterstitial onShowFailed: null")
            callback.onShowFailed(null)
        }
    }

    /**
     * Passes no splash kind to AdsManager.showSplash.
     */
    @JvmStatic
    fun showSplashAds(activity: Activity, callback: ShowAdsCallback) {
        AdsManager.showSplash(activity, null, callback)
    }

    /**
     * Same as the two-argument loadInterstitialAds, but forwards a callback that may be null.
     */
    @JvmStatic
    fun loadInterstitialAds(activity: Activity, idShowAds: String, callback: LoadAdsCallback?) {
        AdsManager.loadInterstitial(activity, idShowAds, callback)
    }

    /**
     * Lets the caller pass NativeAdOptions, which the other container-based native load sends as
     * null.
     */
    @JvmStatic
    fun loadNativeAds(activity: Activity, container: FrameLayout?, idShowAds: String, adOptions: NativeAdOptions?, callback: LoadAdsCallback): NativeAds<*>? =
        AdsManager.loadNative(activity, container, idShowAds, adOptions, callback)

    /**
     * Reward preload with a callback that may be null.
     */
    @JvmStatic
    fun loadRewardAds(activity: Activity, idShowAds: String, callback: LoadAdsCallback?) {
        AdsManager.loadReward(activity, idShowAds, callback)
    }

    /**
     * Reward-interstitial preload with a callback that may be null.
     */
    @JvmStatic
    fun loadRewardInterstitialAds(activity: Activity, idShowAds: String, callback: LoadAdsCallback?) {
        AdsManager.loadRewardInterstitial(activity, idShowAds, callback)
    }

    /**
     * Shows the native ad at the given index instead of 0.
     */
    @JvmStatic
    fun showNativeAds(activity: Activity, container: FrameLayout, idShowAds: String, index: Int) {
        AdsManager.showNative(activity, container, idShowAds, index)
    }

    /**
     * Exposes only the two shimmer colors; the layout is always the shimmerBanner field, and the
     * ad size is null.
     */
    @JvmStatic
    fun loadBannerAds(activity: Activity, container: FrameLayout?, idShowAds: String, callback: LoadAdsCallback, shimmerBaseColor: Int = this.shimmerBaseColor, shimmerHighlightColor: Int = this.shimmerHighlightColor): BannerAds<*>? = AdsManager.loadBanner(activity, container, idShowAds, null, callback, shimmerBanner, shimmerBaseColor, shimmerHighlightColor)

    /**
     * Uses the same gates as showInterstitialAds but reports failures only through the log and
     * returns null. On success it returns the network manager's ad object, which reports to
     * onStateChange while owner is active. No click throttling applies to loading.
     */
    @JvmStatic
    fun loadInterstitialAds(activity: Activity, idShowAds: String, owner: LifecycleOwner, onStateChange: (InterstitialAds.Status) -> Unit): InterstitialAds<*>? {
        if (!ProxPurchase.getInstance().isRemoveAds && (ConsentManager(activity).canShowAds(activity) || !ConsentManager(activity).isGDPR(activity))) {
            val adsStore = AdsManager.adsStore ?: run {
                Log.d("AdsManager", "Interstitial onLoadFailed: adsStore null")
                return null
            }
            if (!adsStore.status || !adsStore.interstitials.status) {
                Log.d("AdsManager", "Interstitial onLoadFailed: status false")
                return null
            }
            val ads = adsStore.interstitials.values.filter { it.idShowAds == idShowAds }
            if (ads.isNotEmpty()) {
                val idAnsConfig = ads.first()
                if (!idAnsConfig.status) {
                    Log.d("AdsManager", "Interstitial onLoadFailed: status false")
                    return null
                }
                // An unknown adsType returns null at once. A null unit id skips the let block and
                // falls through to the final return null.
                val adId = if (adsStore.adsType == "admob") idAnsConfig.idAds.idAdmob else if (adsStore.adsType == "max") idAnsConfig.idAds.idMax else return null
                adId?.let { id -> return when (adsStore.adsType) {
                    "admob" -> AdmobManager.getInstance().getInterstitialAds(activity, id, owner, onStateChange, idAnsConfig.maxRetryAttempt ?: adsStore.interstitials.maxRetryAttempt, "Interstitial")
                    "max" -> MaxAdManager.getInstance().getOrCreateInterstitial(activity, id, owner, onStateChange, idAnsConfig.maxRetryAttempt ?: adsStore.interstitials.maxRetryAttempt, "Interstitial")
                    else -> null
                } }
            } else {
                Log.d("AdsManager", "Interstitial onLoadFailed: idShowAds error")
            }
        } else {
            Log.d("AdsManager", "Interstitial onLoadFailed: null")
        }
        return null
    }

    /**
     * Preloads one native ad with no options and without load-time tracking; the overloads below
     * differ only in which of these three arguments they let the caller set.
     */
    @JvmStatic
    fun loadNativeAds(activity: Activity, idShowAds: String) { AdsManager.preloadNative(activity, idShowAds, null, 1, false) }

    /**
     * Reward counterpart of the owner-observing loadInterstitialAds: it has the same gates and
     * returns null in the same cases.
     */
    @JvmStatic
    fun loadRewardAds(activity: Activity, idShowAds: String, owner: LifecycleOwner, onStateChange: (InterstitialAds.Status) -> Unit): InterstitialAds<*>? {
        if (!ProxPurchase.getInstance().isRemoveAds && (ConsentManager(activity).canShowAds(activity) || !ConsentManager(activity).isGDPR(activity))) {
            val adsStore = AdsManager.adsStore ?: run {
                Log.d("AdsManager", "Reward onLoadFailed: adsStore null")
                return null
            }
            if (!adsStore.status || !adsStore.rewards.status) {
                Log.d("AdsManager", "Reward onLoadFailed: status false")
                return null
            }
            val ads = adsStore.rewards.values.filter { it.idShowAds == idShowAds }
            if (ads.isNotEmpty()) {
                val idAnsConfig = ads.first()
                if (!idAnsConfig.status) {
                    Log.d("AdsManager", "Reward onLoadFailed: status false")
                    return null
                }
                val adId = if (adsStore.adsType == "admob") idAnsConfig.idAds.idAdmob else if (adsStore.adsType == "max") idAnsConfig.idAds.idMax else return null
                adId?.let { id -> return when (adsStore.adsType) {
                    "admob" -> AdmobManager.getInstance().getRewardAds(activity, id, owner, onStateChange, idAnsConfig.maxRetryAttempt ?: adsStore.rewards.maxRetryAttempt, "Reward")
                    "max" -> MaxAdManager.getInstance().getOrCreateRewarded(activity, id, owner, onStateChange, idAnsConfig.maxRetryAttempt ?: adsStore.rewards.maxRetryAttempt, "Reward")
                    else -> null
                } }
            } else {
                Log.d("AdsManager", "Reward onLoadFailed: idShowAds error")
            }
        } else {
            Log.d("AdsManager", "Reward onLoadFailed: null")
        }
        return null
    }

    /**
     * Reward-interstitial counterpart; on admob, getRewardInterstitialAds receives no label
     * string, unlike every other network call in this object.
     */
    @JvmStatic
    fun loadRewardInterstitialAds(activity: Activity, idShowAds: String, owner: LifecycleOwner, onStateChange: (InterstitialAds.Status) -> Unit): InterstitialAds<*>? {
        if (!ProxPurchase.getInstance().isRemoveAds && (ConsentManager(activity).canShowAds(activity) || !ConsentManager(activity).isGDPR(activity))) {
            val adsStore = AdsManager.adsStore ?: run {
                Log.d("AdsManager", "RewardInterstitial onLoadFailed: adsStore null")
                return null
            }
            if (!adsStore.status || !adsStore.rewardInterstitials.status) {
                Log.d("AdsManager", "RewardInterstitial onLoadFailed: status false")
                return null
            }
            val ads = adsStore.rewardInterstitials.values.filter { it.idShowAds == idShowAds }
            if (ads.isNotEmpty()) {
                val idAnsConfig = ads.first()
                if (!idAnsConfig.status) {
                    Log.d("AdsManager", "RewardInterstitial onLoadFailed: status false")
                    return null
                }
                val adId = if (adsStore.adsType == "admob") idAnsConfig.idAds.idAdmob else if (adsStore.adsType == "max") idAnsConfig.idAds.idMax else return null
                adId?.let { id -> return when (adsStore.adsType) {
                    "admob" -> AdmobManager.getInstance().getRewardInterstitialAds(activity, id, owner, onStateChange, idAnsConfig.maxRetryAttempt ?: adsStore.rewardInterstitials.maxRetryAttempt)
                    "max" -> MaxAdManager.getInstance().getOrCreateRewarded(activity, id, owner, onStateChange, idAnsConfig.maxRetryAttempt ?: adsStore.rewardInterstitials.maxRetryAttempt, "RewardInterstitial")
                    else -> null
                } }
            } else {
                Log.d("AdsManager", "RewardInterstitial onLoadFailed: idShowAds error")
            }
        } else {
            Log.d("AdsManager", "RewardInterstitial onLoadFailed: null")
        }
        return null
    }

    /**
     * Preloads one native ad using the given options.
     */
    @JvmStatic
    fun loadNativeAds(activity: Activity, idShowAds: String, adOptions: NativeAdOptions) { AdsManager.preloadNative(activity, idShowAds, adOptions, 1, false) }

    /**
     * Preloads one native ad, with load-time tracking switched by the flag.
     */
    @JvmStatic
    fun loadNativeAds(activity: Activity, idShowAds: String, isTrackingLoadTime: Boolean) { AdsManager.preloadNative(activity, idShowAds, null, 1, isTrackingLoadTime) }

    @JvmStatic
    fun loadNativeAds(activity: Activity, idShowAds: String, adOptions: NativeAdOptions, isTrackingLoadTime: Boolean) { AdsManager.preloadNative(activity, idShowAds, adOptions, 1, isTrackingLoadTime) }

    /**
     * Preloads quantity native ads with no options.
     */
    @JvmStatic
    fun loadNativeAds(activity: Activity, idShowAds: String, quantity: Int) { AdsManager.preloadNative(activity, idShowAds, null, quantity, false) }

    @JvmStatic
    fun loadNativeAds(activity: Activity, idShowAds: String, adOptions: NativeAdOptions, quantity: Int) { AdsManager.preloadNative(activity, idShowAds, adOptions, quantity, false) }

    @JvmStatic
    fun loadNativeAds(activity: Activity, idShowAds: String, quantity: Int, isTrackingLoadTime: Boolean) { AdsManager.preloadNative(activity, idShowAds, null, quantity, isTrackingLoadTime) }

    @JvmStatic
    fun loadNativeAds(activity: Activity, idShowAds: String, adOptions: NativeAdOptions, quantity: Int, isTrackingLoadTime: Boolean) { AdsManager.preloadNative(activity, idShowAds, adOptions, quantity, isTrackingLoadTime) }

    /**
     * Lets the caller override the placeholder layout and both shimmer colors together, with a
     * null ad size.
     */
    @JvmStatic
    fun loadBannerAds(activity: Activity, container: FrameLayout?, idShowAds: String, callback: LoadAdsCallback, shimmerBanner: Int = this.shimmerBanner, shimmerBaseColor: Int = this.shimmerBaseColor, shimmerHighlightColor: Int = this.shimmerHighlightColor): BannerAds<*>? = AdsManager.loadBanner(activity, container, idShowAds, null, callback, shimmerBanner, shimmerBaseColor, shimmerHighlightColor)

    /**
     * Adds an explicit AdSize; the shimmer colors always come from the object's fields.
     */
    @JvmStatic
    fun loadBannerAds(activity: Activity, container: FrameLayout?, idShowAds: String, adSize: AdSize, callback: LoadAdsCallback, shimmerBanner: Int = this.shimmerBanner): BannerAds<*>? = AdsManager.loadBanner(activity, container, idShowAds, adSize, callback, shimmerBanner, shimmerBaseColor, shimmerHighlightColor)

    /**
     * The fullest banner variant: ad size, layout and both colors are all set by the caller.
     */
    @JvmStatic
    fun loadBannerAds(activity: Activity, container: FrameLayout?, idShowAds: String, adSize: AdSize, callback: LoadAdsCallback, shimmerBanner: Int = this.shimmerBanner, shimmerBaseColor: Int = this.shimmerBaseColor, shimmerHighlightColor: Int = this.shimmerHighlightColor): BannerAds<*>? = AdsManager.loadBanner(activity, container, idShowAds, adSize, callback, shimmerBanner, shimmerBaseColor, shimmerHighlightColor)
}
