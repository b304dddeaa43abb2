/*
 * Fronts two ad networks, Google Mobile Ads (AdMob) and AppLovin MAX, behind one process-wide
 * singleton. The caller picks a network with setAdsType, which initializes that SDK, and then
 * loads and shows full-screen, banner and native ads by ad unit id. Interstitial, app-open and
 * reward objects sit in one shared map keyed by that id, so a load creates or reuses the object
 * and a later show finds it; banners and natives go back to the caller instead. Every public load
 * or show first checks the purchase state and a debug switch, and the full-screen load methods and
 * the splash flow also wait up to about a second for the network type. The paid-event loggers send
 * each impression's revenue to Firebase Analytics and keep a running sum in shared preferences.
 */
package com.brinedor.proxads.ads

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.WebView
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.facebook.ads.AdSettings
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.ntduc.kprogresshud.KProgressHUD
import com.brinedor.proxads.DEFAULT_MAX_RETRY_ATTEMPT
import com.brinedor.proxads.DEFAULT_MAX_RETRY_ATTEMPT_SPLASH_ADS
import com.brinedor.proxads.DEFAULT_TIMEOUT_SPLASH_ADS
import com.brinedor.proxads.ADMOB_APP_OPEN_ADS_ID_TEST
import com.brinedor.proxads.ADMOB_BANNER_ADS_ID_TEST
import com.brinedor.proxads.ADMOB_INTERSTITIAL_ADS_ID_TEST
import com.brinedor.proxads.ADMOB_NATIVE_ID_TEST
import com.brinedor.proxads.ADMOB_REWARD_ADS_ID_TEST
import com.brinedor.proxads.R
import com.brinedor.proxads.ads.admob.AdmobAppOpenAds
import com.brinedor.proxads.ads.admob.AdmobBannerAds
import com.brinedor.proxads.ads.admob.AdmobInterstitialAds
import com.brinedor.proxads.ads.admob.AdmobNativeAds
import com.brinedor.proxads.ads.admob.AdmobRewardAds
import com.brinedor.proxads.ads.base.BannerAds
import com.brinedor.proxads.ads.base.BaseAds
import com.brinedor.proxads.ads.base.NativeAds
import com.brinedor.proxads.ads.callback.LoadAdsCallback
import com.brinedor.proxads.ads.callback.ShowAdsCallback
import com.brinedor.proxads.ads.max.MaxAppOpenAds
import com.brinedor.proxads.ads.max.MaxBannerAds
import com.brinedor.proxads.ads.max.MaxInterstitialAds
import com.brinedor.proxads.ads.max.MaxNativeAds
import com.brinedor.proxads.ads.max.MaxRewardAds
import com.brinedor.proxads.ads.type.AdsType
import com.brinedor.proxads.ads.type.MediationType
import com.brinedor.proxads.ads.type.SplashType
import com.brinedor.purchase.billing.ProxPurchase
import java.io.File
import kotlin.jvm.JvmStatic

class ProxAds private constructor() {
    /**
     * Holds "unknown" until setAdsType stores a value. The full-screen load methods and
     * showSplashAds poll this field, and every factory `when` in this class builds objects only
     * for "admob" or "max".
     */
    var isAdsType: String = "unknown"
        private set
    var isMediationType: String = "unknown"
        set(@MediationType value) {
            field = value
        }
    /**
     * Both switches count only when exactly true, so null and false act the same.
     * isDisableAdsDebug makes every load and show fail at once, and isAdsIdTestDebug swaps the
     * caller's id for the AdMob test constant of that format, only on the AdMob path.
     */
    var isDisableAdsDebug: Boolean? = null
    var isAdsIdTestDebug: Boolean? = null
    var isPurchasedDebug: Boolean? = null

    /**
     * Keyed by the id the caller passed, not by the test id that may be swapped in. It holds
     * interstitial, app-open and reward objects together, so one id must stay with one format: an
     * existing entry is reused whatever its class.
     */
    internal val adsStorage = HashMap<String, BaseAds<*>?>()

    /**
     * The type is stored before the SDK is initialized, so a poller can pick it up on its next
     * tick. Any string other than "admob" or "max" is still stored but initializes nothing, and
     * later loads then fail with the unknown-type message.
     */
    fun setAdsType(context: Context, @AdsType adsType: String, listTestDeviceId: List<String> = emptyList()) {
        isAdsType = adsType
        when (adsType) {
            "admob" -> {
                initAdmob(context, listTestDeviceId)
            }
            "max" -> {
                initMax(context)
            }
        }
    }
    /**
     * One flag shared by every splash flow. Whichever of timeout, load success or load failure
     * arrives first sets it, and the others then return without touching the callback.
     */
    internal var splashDone = false
    /**
     * Runs on the main looper and carries only the splash timeout runnables. Each is cleared with
     * removeCallbacksAndMessages(null), which drops every pending message on this handler,
     * including timeouts from earlier splash calls.
     */
    internal val handlerSplashAds = Handler(Looper.getMainLooper())
    /**
     * Resolves the callback once, either by showing the ad or through onShowFailed. A purchased
     * item or the debug disable switch ends the call before any loading starts.
     */
    fun showSplashAds(
        @SplashType type: String,
        activity: Activity,
        adsId: String, callback: ShowAdsCallback,
        timeout: Int = DEFAULT_TIMEOUT_SPLASH_ADS,
        maxRetryAttempt: Int = DEFAULT_MAX_RETRY_ATTEMPT_SPLASH_ADS,
        dialogLoading: Boolean = true, tagAds: String = "Splash"
    ){
        if(ProxPurchase.getInstance().checkPurchased()){
            val message =
                activity.getString(R.string._item_is_already_purchased)
            Log.d("proxads", "$tagAds onShowFailed: $message")
            callback.onShowFailed(message)
            return
        }
        if (isDisableAdsDebug == true) {
            val message = activity.getString(R.string.is_disable_ads_debug_is_true)
            Log.d("proxads", "$tagAds onShowFailed: $message")
            callback.onShowFailed(message)
            return
        }
        // Ads type not set yet: poll for up to a second before going on anyway
        if(isAdsType != "admob" && isAdsType != "max"){
            // Ticks about every 100 ms for 1000 ms. The first tick that sees a known type cancels
            // the timer and goes on. If no type appears, onFinish goes on anyway, and the load
            // methods called from there wait up to a second themselves before failing with the
            // unknown-type message, unless the splash timeout wins first.
            object : CountDownTimer(1000, 100){
                override fun onTick(millisUntilFinished: Long) {
                    if(isAdsType == "admob" || isAdsType == "max"){
                        Log.d("proxads", "$tagAds onTick: $millisUntilFinished")
                        cancel()
                        doShowSplashAds(
                            adsId,
                            timeout,
                            type,
                            activity,
                            maxRetryAttempt,
                            tagAds,
                            callback,
                            dialogLoading
                        )
                    }
                }
                override fun onFinish() {
                    doShowSplashAds(
                        adsId,
                        timeout,
                        type,
                        activity,
                        maxRetryAttempt,
                        tagAds,
                        callback,
                        dialogLoading
                    )
                }
            }.start()
        }else{
            doShowSplashAds(
                adsId,
                timeout,
                type,
                activity,
                maxRetryAttempt,
                tagAds,
                callback,
                dialogLoading
            )
        }

    }
    /**
     * Takes one of two paths. With no stored ad it races a fresh load against the timeout. With a
     * stored ad it tries to show at once. Either way it shows with auto-reload off and drops the
     * map entry, so the next splash builds a fresh object.
     */
    private fun doShowSplashAds(
        adsId: String,
        timeout: Int,
        type: String,
        activity: Activity,
        maxRetryAttempt: Int,
        tagAds: String,
        callback: ShowAdsCallback,
        dialogLoading: Boolean
    ) {
        // Reset on every call, so a splash that finished earlier does not block this one.
        splashDone = false
        val doLoadTimeOutTask = Runnable {
            if (splashDone) return@Runnable
            // Set even when the activity is already gone, so a load result that arrives later is
            // ignored.
            splashDone = true
            if (activity.isDestroyed || activity.isFinishing) return@Runnable
            val message = activity.getString(R.string._ads_request_timed_out)
            Log.d(
                "proxads",
                "$tagAds onLoadFailed: $message"
            )
            callback.onShowFailed(message)
        }
        if (adsStorage[adsId] == null) {
            // The timeout is armed before the load starts, so a load that never answers still ends
            // in onShowFailed after timeout milliseconds.
            handlerSplashAds.postDelayed(doLoadTimeOutTask, timeout.toLong())
            val loadAdsCallback: LoadAdsCallback =
                object : LoadAdsCallback() {
                    override fun onLoadSuccess() {
                        super.onLoadSuccess()
                        if (splashDone) return
                        splashDone = true
                        // Removes the pending timeout so it cannot report a failure after the ad
                        // has begun to show.
                        handlerSplashAds.removeCallbacksAndMessages(null)
                        if (activity.isDestroyed || activity.isFinishing) return
                        when (type) {
                            "open" -> {
                                showAppOpenAds(
                                    activity,
                                    adsId,
                                    callback,
                                    false,
                                    maxRetryAttempt,
                                    dialogLoading,
                                    "${tagAds}AppOpen"
                                )
                            }
                            "inter" -> {
                                showInterstitialAds(
                                    activity,
                                    adsId,
                                    callback,
                                    false,
                                    maxRetryAttempt,
                                    dialogLoading,
                                    "${tagAds}Interstitial"
                                )
                            }
                        }
                        // The entry is dropped after the show call has taken its reference, so
                        // later lookups by this id start over with a new object.
                        adsStorage.remove(adsId)
                    }

                    override fun onLoadFailed(message: String) {
                        super.onLoadFailed(message)
                        if (splashDone) return
                        splashDone = true
                        handlerSplashAds.removeCallbacksAndMessages(null)
                        if (activity.isDestroyed || activity.isFinishing) return
                        Log.d(
                            "proxads",
                            "$tagAds onLoadFailed: $message"
                        )
                        callback.onShowFailed(message)
                        adsStorage.remove(adsId)
                    }
                }

            // A type other than "open" or "inter" starts no load. Only the posted timeout then
            // ends the call, with onShowFailed.
            when (type) {
                "open" -> {
                    loadAppOpenAds(
                        activity,
                        adsId,
                        loadAdsCallback,
                        maxRetryAttempt,
                        "${tagAds}AppOpen"
                    )
                }
                "inter" -> {
                    loadInterstitialAds(
                        activity,
                        adsId,
                        loadAdsCallback,
                        maxRetryAttempt,
                        "${tagAds}Interstitial"
                    )
                }
            }
        } else {
            if (splashDone) return
            splashDone = true
            // Clears timeouts left by earlier splash calls, since this path posts none of its own.
            handlerSplashAds.removeCallbacksAndMessages(null)
            var isSuccess = false
            when (type) {
                "open" -> {
                    // If the stored object is still loading, this returns false and sends
                    // onShowFailed with the being-loading message, and the splash does not wait
                    // for the load to finish.
                    isSuccess = showAppOpenAds(
                        activity,
                        adsId,
                        callback,
                        false,
                        maxRetryAttempt,
                        dialogLoading,
                        "${tagAds}AppOpen"
                    )
                }
                "inter" -> {
                    isSuccess = showInterstitialAds(
                        activity,
                        adsId,
                        callback,
                        false,
                        maxRetryAttempt,
                        dialogLoading,
                        "${tagAds}Interstitial"
                    )
                }
            }
            // On failure the entry stays, so an object that is still loading keeps loading and
            // stays reachable by id.
            if (isSuccess) adsStorage.remove(adsId)
        }
    }

    /**
     * Passes its failures to the optional callback instead of throwing. The actual work happens in
     * doLoadInterstitialAds once the network type is known or the one-second wait ends.
     */
    fun loadInterstitialAds(
        activity: Activity,
        adsId: String,
        callback: LoadAdsCallback? = null,
        maxRetryAttempt: Int = DEFAULT_MAX_RETRY_ATTEMPT,
        tagAds: String = "Interstitial"
    ) {
        if(ProxPurchase.getInstance().checkPurchased()){
            val message =
                activity.getString(R.string._item_is_already_purchased)
            Log.d("proxads", "$tagAds onLoadFailed: $message")
            callback?.onLoadFailed(message)
            return
        }
        if (isDisableAdsDebug == true) {
            val message = activity.getString(R.string.is_disable_ads_debug_is_true)
            Log.d("proxads", "$tagAds onLoadFailed: $message")
            callback?.onLoadFailed(message)
            return
        }
        if(isAdsType != "admob" && isAdsType != "max"){
            object : CountDownTimer(1000, 100){
                override fun onTick(millisUntilFinished: Long) {
                    if(isAdsType == "admob" || isAdsType == "max"){
                        Log.d("proxads", "$tagAds onTick: $millisUntilFinished")
                        cancel()
                        doLoadInterstitialAds(adsId, callback, activity, maxRetryAttempt, tagAds)
                    }
                }
                override fun onFinish() {
                    doLoadInterstitialAds(adsId, callback, activity, maxRetryAttempt, tagAds)
                }
            }.start()
        }else{
            doLoadInterstitialAds(adsId, callback, activity, maxRetryAttempt, tagAds)
        }
    }
    /**
     * An object already stored under adsId is asked to load again with the new callback, and its
     * class does not matter. Otherwise a new object is built for the current type, stored and
     * loaded. Example: with isAdsIdTestDebug true and type "admob", the object uses
     * ADMOB_INTERSTITIAL_ADS_ID_TEST and the tag "AdmobInterstitial", but it is stored under the
     * caller's adsId.
     */
    private fun doLoadInterstitialAds(
        adsId: String,
        callback: LoadAdsCallback?,
        activity: Activity,
        maxRetryAttempt: Int,
        tagAds: String
    ) {
        val interstitialAds = adsStorage[adsId]
        if (interstitialAds != null) {
            interstitialAds.load(callback)
            return
        }
        val newInterstitialAds: BaseAds<*> =
            when (isAdsType) {
                "admob" -> {
                    val adId =
                        if (isAdsIdTestDebug == true) ADMOB_INTERSTITIAL_ADS_ID_TEST else adsId
                    AdmobInterstitialAds(
                        activity,
                        adId,
                        maxRetryAttempt,
                        "Admob$tagAds"
                    )
                }
                "max" -> {
                    MaxInterstitialAds(
                        activity,
                        adsId,
                        maxRetryAttempt,
                        "Max$tagAds"
                    )
                }
                else -> {
                    val message = activity.getString(R.string._ads_type_unknown)
                    Log.d(
                        "proxads",
                        "$tagAds onLoadFailed: $message"
                    )
                    callback?.onLoadFailed(message)
                    return
                }
            }
        // Stored before loading starts, so a show call during the load finds the object and
        // reports "being loading" instead of starting a second load.
        adsStorage[adsId] = newInterstitialAds
        newInterstitialAds.load(callback)
    }

    /**
     * Returns true only when the ad is handed over for showing, directly or after the loading
     * dialog. Every false return has sent onShowFailed exactly once. The checks run in order:
     * purchase, debug switch, missing object, already showing, still loading, not available.
     */
    fun showInterstitialAds(
        activity: Activity,
        adsId: String,
        callback: ShowAdsCallback,
        autoReload: Boolean = true,
        maxRetryAttempt: Int = DEFAULT_MAX_RETRY_ATTEMPT,
        dialogLoading: Boolean = true,
        tagAds: String = "Interstitial"
    ): Boolean {
        if(ProxPurchase.getInstance().checkPurchased()){
            val message =
                activity.getString(R.string._item_is_already_purchased)
            Log.d("proxads", "$tagAds onShowFailed: $message")
            callback.onShowFailed(message)
            return false
        }
        if (isDisableAdsDebug == true) {
            val message = activity.getString(R.string.is_disable_ads_debug_is_true)
            Log.d("proxads", "$tagAds onShowFailed: $message")
            callback.onShowFailed(message)
            return false
        }
        var message: String
        val interstitialAds = adsStorage[adsId]
        if (interstitialAds == null) {
            // A missing object starts a load with no callback and the default tag, and this call
            // fails. A later show can then find the loaded object.
            loadInterstitialAds(activity, adsId, null, maxRetryAttempt)
            message = activity.getString(R.string._ads_just_started_loading)
            Log.d("proxads", "$tagAds onShowFailed: $message")
            callback.onShowFailed(message)
            return false
        }
        if (interstitialAds.isShowing) {
            message = activity.getString(R.string._ads_are_being_showing)
            Log.d("proxads", "$tagAds onShowFailed: $message")
            callback.onShowFailed(message)
            return false
        }
        if (interstitialAds.isLoading) {
            message = activity.getString(R.string._ads_are_being_loading)
            Log.d("proxads", "$tagAds onShowFailed: $message")
            callback.onShowFailed(message)
            return false
        }
        // The auto-reload setting is applied before the availability check and stays on the object
        // afterwards. It also picks the failure message below: "just started loading" when
        // auto-reload is on, "failed to load" when off.
        if (autoReload) interstitialAds.turnOnAutoReload()
        else interstitialAds.turnOffAutoReload()
        if (!interstitialAds.isAvailable()) {
            message = if(autoReload) activity.getString(R.string._ads_just_started_loading) else activity.getString(R.string._ads_failed_to_load)
            Log.d("proxads", "$tagAds onShowFailed: $message")
            callback.onShowFailed(message)
            return false
        }
        // Points the ad at the activity that is showing it now, which may differ from the activity
        // that loaded it.
        interstitialAds.setCurrentActivity(activity)
        if (dialogLoading) {
            showAdsWithDialogLoading(activity, interstitialAds, callback)
        } else {
            interstitialAds.show(callback)
        }
        return true
    }

    /**
     * Same gates and one-second wait as loadInterstitialAds, leading to doLoadAppOpenAds.
     */
    fun loadAppOpenAds(
        activity: Activity,
        adsId: String,
        callback: LoadAdsCallback? = null,
        maxRetryAttempt: Int = DEFAULT_MAX_RETRY_ATTEMPT,
        tagAds: String = "AppOpen"
    ) {
        if(ProxPurchase.getInstance().checkPurchased()){
            val message =
                activity.getString(R.string._item_is_already_purchased)
            Log.d("proxads", "$tagAds onLoadFailed: $message")
            callback?.onLoadFailed(message)
            return
        }
        if (isDisableAdsDebug == true) {
            val message = activity.getString(R.string.is_disable_ads_debug_is_true)
            Log.d("proxads", "$tagAds onLoadFailed: $message")
            callback?.onLoadFailed(message)
            return
        }
        if(isAdsType != "admob" && isAdsType != "max"){
            object : CountDownTimer(1000, 100){
                override fun onTick(millisUntilFinished: Long) {
                    if(isAdsType == "admob" || isAdsType == "max"){
                        Log.d("proxads", "$tagAds onTick: $millisUntilFinished")
                        cancel()
                        doLoadAppOpenAds(adsId, callback, activity, maxRetryAttempt, tagAds)
                    }
                }
                override fun onFinish() {
                    doLoadAppOpenAds(adsId, callback, activity, maxRetryAttempt, tagAds)
                }
            }.start()
        }else{
            doLoadAppOpenAds(adsId, callback, activity, maxRetryAttempt, tagAds)
        }
    }
    /**
     * Same reuse-or-create rule as doLoadInterstitialAds, with the app-open classes and
     * ADMOB_APP_OPEN_ADS_ID_TEST. The new object is stored under the caller's adsId before its
     * load starts.
     */
    private fun doLoadAppOpenAds(
        adsId: String,
        callback: LoadAdsCallback?,
        activity: Activity,
        maxRetryAttempt: Int,
        tagAds: String
    ) {
        val appOpenAds = adsStorage[adsId]
        if (appOpenAds != null) {
            appOpenAds.load(callback)
            return
        }
        val appOpenAd: BaseAds<*> =
            when (isAdsType) {
                "admob" -> {
                    val adId = if (isAdsIdTestDebug == true) ADMOB_APP_OPEN_ADS_ID_TEST else adsId
                    AdmobAppOpenAds(
                        activity,
                        adId,
                        maxRetryAttempt,
                        "Admob$tagAds"
                    )
                }
                "max" -> {
                    MaxAppOpenAds(
                        activity,
                        adsId,
                        maxRetryAttempt,
                        "Max$tagAds"
                    )
                }
                else -> {
                    val message =
                        activity.getString(R.string._ads_type_unknown)
                    Log.d("proxads", "$tagAds onLoadFailed: $message")
                    callback?.onLoadFailed(message)
                    return
                }
            }
        adsStorage[adsId] = appOpenAd
        appOpenAd.load(callback)
    }
    /**
     * Same checks and return rule as showInterstitialAds, on the app-open entry. Auto-reload
     * defaults to on.
     */
    fun showAppOpenAds(
        activity: Activity,
        adsId: String,
        callback: ShowAdsCallback,
        autoReload: Boolean = true,
        maxRetryAttempt: Int = DEFAULT_MAX_RETRY_ATTEMPT,
        dialogLoading: Boolean = true,
        tagAds: String = "AppOpen"
    ): Boolean {
        if(ProxPurchase.getInstance().checkPurchased()){
            val message =
                activity.getString(R.string._item_is_already_purchased)
            Log.d(
                "proxads",
                "$tagAds onShowFailed: $message"
            )
            callback.onShowFailed(message)
            return false
        }
        if (isDisableAdsDebug == true) {
            val message = activity.getString(R.string.is_disable_ads_debug_is_true)
            Log.d(
                "proxads",
                "$tagAds onShowFailed: $message"
            )
            callback.onShowFailed(message)
            return false
        }
        var message: String
        val appOpenAds = adsStorage[adsId]
        if (appOpenAds == null) {
            // The load is started with no callback and the default "AppOpen" tag, whatever tagAds
            // this call received.
            loadAppOpenAds(activity, adsId, null, maxRetryAttempt)
            message = activity.getString(R.string._ads_just_started_loading)
            Log.d(
                "proxads",
                "$tagAds onShowFailed: $message"
            )
            callback.onShowFailed(message)
            return false
        }
        if (appOpenAds.isShowing) {
            message = activity.getString(R.string._ads_are_being_showing)
            Log.d(
                "proxads",
                "$tagAds onShowFailed: $message"
            )
            callback.onShowFailed(message)
            return false
        }
        if (appOpenAds.isLoading) {
            message = activity.getString(R.string._ads_are_being_loading)
            Log.d(
                "proxads",
                "$tagAds onShowFailed: $message"
            )
            callback.onShowFailed(message)
            return false
        }
        if (autoReload) appOpenAds.turnOnAutoReload()
        else appOpenAds.turnOffAutoReload()
        if (!appOpenAds.isAvailable()) {
            message = if(autoReload) activity.getString(R.string._ads_just_started_loading) else activity.getString(R.string._ads_failed_to_load)
            Log.d("proxads", "$tagAds onShowFailed: $message")
            callback.onShowFailed(message)
            return false
        }
        appOpenAds.setCurrentActivity(activity)
        if (dialogLoading) {
            showAdsWithDialogLoading(activity, appOpenAds, callback)
        } else {
            appOpenAds.show(callback)
        }
        return true
    }

    /**
     * Same gates and one-second wait as the other full-screen loaders, leading to doLoadRewardAds.
     */
    fun loadRewardAds(
        activity: Activity,
        adsId: String,
        callback: LoadAdsCallback? = null,
        maxRetryAttempt: Int = DEFAULT_MAX_RETRY_ATTEMPT,
        tagAds: String = "Reward"
    ) {
        if(ProxPurchase.getInstance().checkPurchased()){
            val message =
                activity.getString(R.string._item_is_already_purchased)
            Log.d("proxads", "$tagAds onLoadFailed: $message")
            callback?.onLoadFailed(message)
            return
        }
        if (isDisableAdsDebug == true) {
            val message = activity.getString(R.string.is_disable_ads_debug_is_true)
            Log.d("proxads", "$tagAds onLoadFailed: $message")
            callback?.onLoadFailed(message)
            return
        }
        if(isAdsType != "admob" && isAdsType != "max"){
            object : CountDownTimer(1000, 100){
                override fun onTick(millisUntilFinished: Long) {
                    if(isAdsType == "admob" || isAdsType == "max"){
                        Log.d("proxads", "$tagAds onTick: $millisUntilFinished")
                        cancel()
                        doLoadRewardAds(adsId, callback, activity, maxRetryAttempt, tagAds)
                    }
                }
                override fun onFinish() {
                    doLoadRewardAds(adsId, callback, activity, maxRetryAttempt, tagAds)
                }
            }.start()
        }else{
            doLoadRewardAds(adsId, callback, activity, maxRetryAttempt, tagAds)
        }
    }
    /**
     * Reuses the stored object or builds an AdmobRewardAds or MaxRewardAds. AdMob gets
     * ADMOB_REWARD_ADS_ID_TEST when the test-id switch is true.
     */
    private fun doLoadRewardAds(
        adsId: String,
        callback: LoadAdsCallback?,
        activity: Activity,
        maxRetryAttempt: Int,
        tagAds: String
    ) {
        val rewardAds = adsStorage[adsId]
        if (rewardAds != null) {
            rewardAds.load(callback)
            return
        }
        val newRewardAds: BaseAds<*> =
            when (isAdsType) {
                "admob" -> {
                    val adId = if (isAdsIdTestDebug == true) ADMOB_REWARD_ADS_ID_TEST else adsId
                    AdmobRewardAds(
                        activity,
                        adId,
                        maxRetryAttempt,
                        "Admob$tagAds"
                    )
                }
                "max" -> {
                    MaxRewardAds(
                        activity,
                        adsId,
                        maxRetryAttempt,
                        "Max$tagAds"
                    )
                }
                else -> {
                    val message =
                        activity.getString(R.string._ads_type_unknown)
                    Log.d("proxads", "$tagAds onLoadFailed: $message")
                    callback?.onLoadFailed(message)
                    return
                }
            }
        adsStorage[adsId] = newRewardAds
        newRewardAds.load(callback)
    }
    /**
     * Unlike interstitial and app open, auto-reload defaults to off here. A reward object that is
     * not available therefore fails with the "failed to load" message unless the caller passes
     * true.
     */
    fun showRewardAds(
        activity: Activity,
        adsId: String,
        callback: ShowAdsCallback,
        autoReload: Boolean = false,
        maxRetryAttempt: Int = DEFAULT_MAX_RETRY_ATTEMPT,
        dialogLoading: Boolean = true,
        tagAds: String = "Reward"
    ): Boolean {
        if(ProxPurchase.getInstance().checkPurchased()){
            val message =
                activity.getString(R.string._item_is_already_purchased)
            Log.d(
                "proxads",
                "$tagAds onShowFailed: $message"
            )
            callback.onShowFailed(message)
            return false
        }
        if (isDisableAdsDebug == true) {
            val message = activity.getString(R.string.is_disable_ads_debug_is_true)
            Log.d("proxads", "$tagAds onShowFailed: $message")
            callback.onShowFailed(message)
            return false
        }
        var message: String
        val rewardAds = adsStorage[adsId]
        if (rewardAds == null) {
            loadRewardAds(activity, adsId, null, maxRetryAttempt)
            message = activity.getString(R.string._ads_just_started_loading)
            Log.d("proxads", "$tagAds onShowFailed: $message")
            callback.onShowFailed(message)
            return false
        }
        if (rewardAds.isShowing) {
            message = activity.getString(R.string._ads_are_being_showing)
            Log.d("proxads", "$tagAds onShowFailed: $message")
            callback.onShowFailed(message)
            return false
        }
        if (rewardAds.isLoading) {
            message = activity.getString(R.string._ads_are_being_loading)
            Log.d("proxads", "$tagAds onShowFailed: $message")
            callback.onShowFailed(message)
            return false
        }
        if (autoReload) rewardAds.turnOnAutoReload()
        else rewardAds.turnOffAutoReload()
        if (!rewardAds.isAvailable()) {
            message = if(autoReload) activity.getString(R.string._ads_just_started_loading) else activity.getString(R.string._ads_failed_to_load)
            Log.d("proxads", "$tagAds onShowFailed: $message")
            callback.onShowFailed(message)
            return false
        }
        rewardAds.setCurrentActivity(activity)
        if (dialogLoading) {
            showAdsWithDialogLoading(activity, rewardAds, callback)
        } else {
            rewardAds.show(callback)
        }
        return true
    }

    /**
     * Banners are not kept in adsStorage: each call builds a new object and returns it, so the
     * caller owns it. Null comes back on any early failure, after the callback has got
     * onLoadFailed. collapsibleType is passed only to the AdMob banner.
     */
    fun loadBannerAds(
        activity: Activity,
        container: FrameLayout?,
        adsId: String,
        callback: LoadAdsCallback,
        collapsibleType: String? = "normal",
        layoutShimmer: Int = R.layout.shimmer_banner,
        shimmerBaseColor: Int = R.color.shimmer_base_color,
        shimmerHighlightColor: Int = R.color.shimmer_highlight_color,
        tagAds: String = "Banner"
    ): BannerAds<*>? {
        if(ProxPurchase.getInstance().checkPurchased()){
            val message =
                activity.getString(R.string._item_is_already_purchased)
            Log.d("proxads", "$tagAds onLoadFailed: $message")
            callback.onLoadFailed(message)
            return null
        }
        if (isDisableAdsDebug == true) {
            val message = activity.getString(R.string.is_disable_ads_debug_is_true)
            Log.d("proxads", "$tagAds onLoadFailed: $message")
            callback.onLoadFailed(message)
            return null
        }
        val bannerAds: BannerAds<*> = when (isAdsType) {
            "admob" -> {
                val adId =
                    if (isAdsIdTestDebug == true) ADMOB_BANNER_ADS_ID_TEST else adsId
                AdmobBannerAds(
                    activity,
                    container,
                    adId,
                    collapsibleType,
                    "Admob$tagAds"
                )
            }
            "max" -> {
                MaxBannerAds(
                    activity,
                    container,
                    adsId,
                    "Max$tagAds"
                )
            }
            else -> {
                val message =
                    activity.getString(R.string._ads_type_unknown)
                Log.d("proxads", "$tagAds onLoadFailed: $message")
                callback.onLoadFailed(message)
                return null
            }
        }
        // The shimmer placeholder goes on after the load call, using the given layout and color
        // resources in the same container.
        bannerAds.load(callback)
        bannerAds.enableShimmer(
            container,
            layoutShimmer,
            shimmerBaseColor,
            shimmerHighlightColor
        )
        return bannerAds
    }

    /**
     * Maps a style number to a native layout resource. getInstance fills it through
     * resetStyleNativeList before the instance is published.
     */
    private val styleNativeAdsStorage = HashMap<Int, Int>()
    /**
     * Clears any styles added with addStyleNative before putting back the built-in set: 1 to 12
     * map to big layouts, 21 and 22 to medium ones, 41 to 44 to small ones.
     */
    fun resetStyleNativeList() {
        styleNativeAdsStorage.clear()
        styleNativeAdsStorage[1] = R.layout.ads_native_big_1
        styleNativeAdsStorage[2] = R.layout.ads_native_big_2
        styleNativeAdsStorage[3] = R.layout.ads_native_big_3
        styleNativeAdsStorage[4] = R.layout.ads_native_big_4
        styleNativeAdsStorage[5] = R.layout.ads_native_big_5
        styleNativeAdsStorage[6] = R.layout.ads_native_big_6
        styleNativeAdsStorage[7] = R.layout.ads_native_big_7
        styleNativeAdsStorage[8] = R.layout.ads_native_big_8
        styleNativeAdsStorage[9] = R.layout.ads_native_big_9
        styleNativeAdsStorage[10] = R.layout.ads_native_big_10
        styleNativeAdsStorage[11] = R.layout.ads_native_big_11
        styleNativeAdsStorage[12] = R.layout.ads_native_big_12
        styleNativeAdsStorage[21] = R.layout.ads_native_medium_21
        styleNativeAdsStorage[22] = R.layout.ads_native_medium_22
        styleNativeAdsStorage[41] = R.layout.ads_native_small_41
        styleNativeAdsStorage[42] = R.layout.ads_native_small_42
        styleNativeAdsStorage[43] = R.layout.ads_native_small_43
        styleNativeAdsStorage[44] = R.layout.ads_native_small_44
    }
    /**
     * Returns whether the mapping was written. -4096 is always refused, and a style already
     * present is kept unless override is true. Example: addStyleNative(5, x) returns false because
     * style 5 is built in, while addStyleNative(5, x, true) replaces it and returns true.
     */
    fun addStyleNative(style: Int, layoutAdId: Int, override: Boolean = false): Boolean {
        if (style == -4096) {
            return false
        }
        if (!override && styleNativeAdsStorage[style] != null) {
            return false
        }
        styleNativeAdsStorage[style] = layoutAdId
        return true
    }
    /**
     * Null for any style that was never registered.
     */
    fun getLayoutNative(style: Int): Int? {
        return styleNativeAdsStorage[style]
    }
    /**
     * Like banners, each call builds a new object that goes back to the caller. The style lookup
     * runs before the type check, so an unregistered style fails with the style message even when
     * the type is unknown.
     */
    fun loadNativeAds(
        activity: Activity,
        container: FrameLayout?,
        adsId: String,
        style: Int,
        callback: LoadAdsCallback,
        tagAds: String = "Native"
    ): NativeAds<*>? {
        if(ProxPurchase.getInstance().checkPurchased()){
            val message =
                activity.getString(R.string._item_is_already_purchased)
            Log.d("proxads", "$tagAds onLoadFailed: $message")
            callback.onLoadFailed(message)
            return null
        }
        if (isDisableAdsDebug == true) {
            val message = activity.getString(R.string.is_disable_ads_debug_is_true)
            Log.d("proxads", "$tagAds onLoadFailed: $message")
            callback.onLoadFailed(message)
            return null
        }
        val layoutNative = styleNativeAdsStorage[style]
        if (layoutNative == null) {
            val message =
                activity.getString(R.string._style_native_ads_storage_is_null)
            Log.d("proxads", "$tagAds onLoadFailed: $message")
            callback.onLoadFailed(message)
            return null
        }
        val nativeAds: NativeAds<*> = when (isAdsType) {
            "admob" -> {
                val adId =
                    if (isAdsIdTestDebug == true) ADMOB_NATIVE_ID_TEST else adsId
                AdmobNativeAds(
                    activity,
                    container,
                    layoutNative,
                    adId,
                    "Admob$tagAds"
                )
            }
            "max" -> {
                MaxNativeAds(
                    activity,
                    container,
                    layoutNative,
                    adsId,
                    "Max$tagAds"
                )
            }
            else -> {
                val message = activity.getString(R.string._ads_type_unknown)
                Log.d(
                    "proxads",
                    "$tagAds onLoadFailed: $message"
                )
                callback.onLoadFailed(message)
                return null
            }
        }
        nativeAds.load(callback)
        // Takes no arguments, unlike the banner shimmer, since the object already has its
        // container and layout.
        nativeAds.enableShimmer()
        return nativeAds
    }

    /**
     * Clears the MAX file cache, then sets fixed privacy flags and starts the SDK. The completion
     * block is empty, so no code here waits for initialization.
     */
    fun initMax(context: Context) {
        removeCacheMaxAds(context)
        // On API 28 and above, a process other than the main one (whose name equals the package
        // name) gets its own WebView data directory suffix. Android requires this before the first
        // WebView in that process is created, so it runs before either SDK starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = getProcessName(context)
            if (processName != null) {
                val packageName = context.packageName
                if (packageName != processName) {
                    WebView.setDataDirectorySuffix(processName)
                }
            }
        }

        // Sets the user as not age-restricted, consenting and not opted out of sale in AppLovin's
        // privacy settings, and passes an empty data processing options list to the Facebook
        // audience network settings.
        AppLovinPrivacySettings.setIsAgeRestrictedUser(false, context)
        AppLovinPrivacySettings.setHasUserConsent(true, context)
        AppLovinPrivacySettings.setDoNotSell(false, context)
        AdSettings.setDataProcessingOptions(emptyArray<String>())

        // The mediation provider is set on the shared SDK instance before initializeSdk is called.
        AppLovinSdk.getInstance(context).mediationProvider = "max"
        AppLovinSdk.getInstance(context).initializeSdk {
        }
    }
    /**
     * Clears the MAX cache like initMax does, then starts Mobile Ads. The listed test device ids
     * are set in the request configuration right after initialize is called, without waiting for
     * it to finish.
     */
    fun initAdmob(context: Context, listTestDeviceId: List<String> = emptyList()) {
        removeCacheMaxAds(context)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = getProcessName(context)
            if (processName != null) {
                val packageName = context.packageName
                if (packageName != processName) {
                    WebView.setDataDirectorySuffix(processName)
                }
            }
        }
        // The completion block only logs each adapter's name, description and latency under the
        // "initads" tag.
        MobileAds.initialize(context) { initializationStatus ->
            val statusMap = initializationStatus.adapterStatusMap
            for (adapterClass in statusMap.keys) {
                val status = statusMap[adapterClass]
                val concatString = "Adapter name: %s, Description: %s, Latency: %d"
                val formattedDescription = String.format(
                    concatString, adapterClass, status!!.description, status.latency
                )
                Log.d("initads", formattedDescription)
            }
        }
        val configuration = RequestConfiguration.Builder()
            .setTestDeviceIds(listTestDeviceId).build()
        MobileAds.setRequestConfiguration(configuration)
    }

    /**
     * Opens AppLovin's mediation debugger screen for the shared SDK instance.
     */
    fun showMaxMediationDebug(context: Context) {
        AppLovinSdk.getInstance(context).showMediationDebugger()
    }
    /**
     * Opens the Google Mobile Ads ad inspector. Its result listener is empty.
     */
    fun showAdInspectorDebug(context: Context) {
        MobileAds.openAdInspector(
            context
        ) {}
    }

    /**
     * AdValue reports micros, so it is divided by 1,000,000: 2500 micros becomes 0.0025. The
     * event's currency is always written as "USD", whatever currency the AdValue carries.
     */
    fun logAdmobPaidEvent(context: Context, adValue: AdValue) {
        val bundle = Bundle()
        val revenue = adValue.valueMicros.toDouble() / 1000000
        bundle.putDouble("value", revenue)
        bundle.putString("currency", "USD")
        bundle.putString("precisionType", adValue.precisionType.toString())
        Firebase.analytics.logEvent("Ad_Impression_Revenue", bundle)

        val prefs = context.getSharedPreferences("prox", Context.MODE_PRIVATE)
        // The running total lives in the "prox" preferences as a Float. Example: a stored 0.008
        // plus 0.0025 gives 0.0105, which reaches 0.01, so the total is logged and the store
        // resets to 0. With 0.004 stored, 0.0065 is written back and nothing is logged.
        val taichiTroasCache = (prefs.getFloat("TaichiTroasCache", 0f) + revenue).toFloat()
        if (taichiTroasCache >= 0.01) {
            logTaichiTroasFirebaseAdRevenueEvent(taichiTroasCache)
            prefs.edit().putFloat("TaichiTroasCache", 0f).apply()
        } else {
            prefs.edit().putFloat("TaichiTroasCache", taichiTroasCache).apply()
        }
    }
    /**
     * MaxAd revenue is used as given, with no micro conversion. It adds to the same preference key
     * as the AdMob logger, so revenue from both networks builds one shared total.
     */
    fun logMaxPaidEvent(context: Context, ad: MaxAd) {
        val bundle = Bundle()
        bundle.putDouble("value", ad.revenue)
        bundle.putString("currency", "USD")
        bundle.putString("adNetwork", ad.networkName)
        bundle.putString("adFormat", ad.format.toString())
        Firebase.analytics.logEvent("Ad_Impression_Revenue", bundle)

        val prefs = context.getSharedPreferences("prox", Context.MODE_PRIVATE)
        val taichiTroasCache = (prefs.getFloat("TaichiTroasCache", 0f) + ad.revenue).toFloat()
        if (taichiTroasCache >= 0.01) {
            logTaichiTroasFirebaseAdRevenueEvent(taichiTroasCache)
            prefs.edit().putFloat("TaichiTroasCache", 0f).apply()
        } else {
            prefs.edit().putFloat("TaichiTroasCache", taichiTroasCache).apply()
        }
    }
    /**
     * Sends the summed revenue as one "Total_Ads_Revenue_001" event, again labeled "USD".
     */
    private fun logTaichiTroasFirebaseAdRevenueEvent(taichiTroasCache: Float) {
        val bundle = Bundle()
        bundle.putDouble("value", taichiTroasCache.toDouble())
        bundle.putString("currency", "USD")
        Firebase.analytics.logEvent("Total_Ads_Revenue_001", bundle)
    }

    /**
     * Finds the entry in runningAppProcesses whose pid matches this process and returns its name,
     * or null if none matches.
     */
    private fun getProcessName(context: Context): String? {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (process in manager.runningAppProcesses) {
            if (process.pid == android.os.Process.myPid()) {
                return process.processName
            }
        }
        return null
    }
    /**
     * Deletes every entry in the "al" folder under the app's files directory except ".nomedia" and
     * "persistent_postback_cache.json". File.delete removes only files and empty directories, so a
     * subdirectory that still has contents stays in place.
     */
    private fun removeCacheMaxAds(context: Context) {
        val f = File(context.filesDir.path, "al")
        if (f.exists() && f.listFiles() != null) {
            for (ff in f.listFiles()!!) {
                if (ff.name != ".nomedia" && ff.name != "persistent_postback_cache.json") {
                    try {
                        ff.delete()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * The loading dialog is shown for 700 ms before the ad. If the activity is gone by then, the
     * ad is not shown, the dialog is closed (a destroyed activity has already dropped its window)
     * and the callback gets onShowFailed.
     */
    private fun showAdsWithDialogLoading(activity: Activity, ads: BaseAds<*>, callback: ShowAdsCallback) {
        // The HUD is built with a label, so the loading text is shown during the 700 ms wait.
        val hud = createKHub(activity, true)
        hud.show()
        Handler(Looper.getMainLooper()).postDelayed({
            if (activity.isDestroyed || activity.isFinishing) {
                if (!activity.isDestroyed) hud.dismiss()
                callback.onShowFailed(null)
                return@postDelayed
            }
            hud.dismiss()
            ads.show(callback)
        }, 700)
    }

    companion object {
        @JvmStatic
        fun createKHub(activity: Activity, isShowLabel: Boolean = true): KProgressHUD {
            // Spinner that the user cannot cancel, dims the screen by half and has auto-dismiss
            // on. The label text comes from the activity's resources only when isShowLabel is
            // true.
            val hud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setAutoDismiss(true)
                .setDimAmount(0.5f)
            if (isShowLabel) {
                hud.setLabel(activity.getString(R.string._loading_ads))
            }
            return hud
        }

        @JvmStatic
        fun getInstance(): ProxAds {
            // Double-checked creation under a class lock; the style table is filled before the
            // @Volatile adsInstance is published, so every caller gets it ready to use.
            if (adsInstance == null) {
                synchronized(ProxAds::class.java) {
                    if (adsInstance == null) {
                        adsInstance = ProxAds().apply { resetStyleNativeList() }
                    }
                }
            }
            // Not null here, since the branch above assigns the instance before control reaches
            // this line.
            return adsInstance!!
        }

        @Volatile
        private var adsInstance: ProxAds? = null
    }
}
