/*
 * Holds one process-wide ads configuration and routes every ad request through it before handing
 * the request to ProxAds. loadCache fills cacheAds on a background coroutine, trying first an
 * encrypted file in app storage and then an encrypted raw resource, and checks each with
 * checkDataAds. loadRemoteConfig only writes a validated remote JSON back to that file for a later
 * start. The load and show methods for splash, interstitial, reward, banner and native ads first
 * stop on a purchase or the debug disable flag. They then find the placement whose idShowAds
 * contains the caller's id, pick the AdMob or MAX unit id by ProxAds' current ad type, and
 * delegate. Interstitial and reward shows share the numberClick counters, and clearStorage resets
 * the config and those counters together whenever a new config is accepted.
 */
package com.brinedor.proxads.ads.cache

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.widget.FrameLayout
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import com.brinedor.proxads.DEFAULT_MAX_RETRY_ATTEMPT
import com.brinedor.proxads.DEFAULT_MAX_RETRY_ATTEMPT_SPLASH_ADS
import com.brinedor.proxads.NAME_FILE_DATA_CONFIG_ADS_CACHE
import com.brinedor.proxads.NAME_FILE_DATA_CONFIG_ADS_LOCAL
import com.brinedor.proxads.NAME_KEY_REMOTE_CONFIG_DEFAULT
import com.brinedor.proxads.R
import com.brinedor.proxads.TAG_LOG_PROXADS_CACHE
import com.brinedor.proxads.ads.ProxAds
import com.brinedor.proxads.ads.base.BannerAds
import com.brinedor.proxads.ads.base.NativeAds
import com.brinedor.proxads.ads.cache.data.Ads
import com.brinedor.proxads.ads.cache.data.Banner
import com.brinedor.proxads.ads.cache.data.Interstitial
import com.brinedor.proxads.ads.cache.data.Native
import com.brinedor.proxads.ads.cache.data.Reward
import com.brinedor.proxads.ads.callback.LoadAdsCallback
import com.brinedor.proxads.ads.callback.ShowAdsCallback
import com.brinedor.proxads.ads.type.DataType
import com.brinedor.proxads.utils.AESUtils
import com.brinedor.purchase.billing.ProxPurchase
import java.io.File
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val TAG = TAG_LOG_PROXADS_CACHE

/**
 * The constructor is public, but instance returns one shared object. cacheAds and numberClick live
 * per object, so code that creates its own ProxAdsCache sees none of the config loaded into the
 * shared one.
 */
class ProxAdsCache {

    companion object {
        @Volatile
        private var cacheInstance: ProxAdsCache? = null
        @JvmStatic
        val instance: ProxAdsCache
            get() {
                // Double-checked locking: the outer null test skips the lock once the object
                // exists. The inner test, made under the class lock, stops two threads that both
                // saw null from creating two objects.
                if (cacheInstance == null) {
                    synchronized(ProxAdsCache::class.java) {
                        if (cacheInstance == null) {
                            cacheInstance = ProxAdsCache()
                        }
                    }
                }
                // Non-null here because either the block above assigned it or it was already set;
                // no code in this class sets it back to null.
                return cacheInstance!!
            }
    }

    /**
     * Counter per placement, keyed by the idShowAds array object taken from cacheAds. Arrays
     * compare by identity, so a lookup matches only while the same Ads object stays loaded, and
     * clearStorage empties the map when a new one is accepted. A new entry starts at minus
     * delayCountClick. Negative values count down the delay; after that, a show is allowed when
     * the value is a multiple of countClick.
     */
    private val numberClick = HashMap<Array<String>, Int>() // check show ads
    /**
     * True while loadCache's coroutine is running; a second loadCache in that window fails at once
     * instead of starting a second read.
     */
    private var isSetting = false
    /**
     * Set once loadCache has finished, whether or not a config was found. After that, loadCache
     * only reports the outcome and never reads storage again.
     */
    private var isSetupSuccess = false

    /**
     * The config that every load and show method reads. It stays null until loadCache accepts a
     * stored or bundled config, is written from the IO coroutine, and is read on the caller's
     * thread.
     */
    var cacheAds: Ads? = null
        private set
    /**
     * Passed to Firebase Remote Config as the minimum fetch interval; it takes effect only if set
     * before loadRemoteConfig is called.
     */
    var minimumFetchIntervalInSeconds: Long = 0L
    /**
     * Remote Config parameter whose string value is parsed as the Ads JSON; it is read when the
     * fetch completes, not when loadRemoteConfig is called.
     */
    var keyRemoteConfig: String = NAME_KEY_REMOTE_CONFIG_DEFAULT
    /**
     * Name of the raw resource, without extension, that readDataLocalAds looks up as the bundled
     * fallback; it must be set before loadCache runs.
     */
    var nameFileDataConfigAdsLocal: String = NAME_FILE_DATA_CONFIG_ADS_LOCAL

    /**
     * Set to CACHE when a stored or bundled config is accepted and to UNKNOWN when neither is.
     */
    private var dataType: String = DataType.UNKNOWN


    /**
     * Loads the config once per instance in a fixed order: the stored remote copy, then the
     * bundled resource, then nothing. When the coroutine finishes, the callback is told on the
     * main thread. Calls made after setup answer on the caller's thread: success if cacheAds is
     * set, failure otherwise.
     */
    fun loadCache(context: Context, callback: LoadAdsCallback? = null) {
        if (isSetupSuccess) {
            if (cacheAds != null) {
                val msg = context.getString(R.string._task_is_successful)
                Log.d(TAG, msg)
                callback?.onLoadSuccess()
            } else {
                val msg = context.getString(R.string._cache_ads_is_null)
                Log.d(TAG, msg)
                callback?.onLoadFailed(msg)
            }
            return
        }
        if (isSetting) {
            val msg = context.getString(R.string._task_is_setting)
            Log.d(TAG, msg)
            callback?.onLoadFailed(msg)
            return
        }
        // Set before launching, so a call that arrives while the coroutine runs takes the branch
        // above.
        isSetting = true

        // The read runs on an IO coroutine with its own scope, so it is not cancelled along with
        // the caller.
        CoroutineScope(Dispatchers.IO).launch {
            // load cache data
            val dataCacheAds = readDataCacheAds(context)
            // A missing file (readDataCacheAds returns null) or whitespace-only text falls through
            // to the bundled source.
            if (dataCacheAds == null || dataCacheAds.isBlank()) {
                Log.d(TAG, "Cache null or Cache empty")
            } else try {
                // The stored text is trimmed, decoded with AESUtils and parsed by Gson. Any
                // exception, including the one checkDataAds throws for an invalid config, lands in
                // the catch and moves on to the bundled source.
                val decode = AESUtils.decode(dataCacheAds.trim())
                val configAdsCache = Gson().fromJson(decode, Ads::class.java)
                checkDataAds(configAdsCache)
                // clearStorage runs before the assignment, so counters keyed by arrays of an
                // earlier config are dropped along with it.
                clearStorage()
                cacheAds = configAdsCache
                // Both flags are set before the callback, so a loadCache call made from inside the
                // callback sees the finished state.
                isSetupSuccess = true
                isSetting = false
                // The bundled config is tagged CACHE as well, so dataType does not tell the two
                // sources apart.
                dataType = DataType.CACHE
                withContext(Dispatchers.Main) {
                    callback?.onLoadSuccess()
                }
                return@launch
            } catch (ex: Exception) {
                Log.d(TAG, "Cache Exception: ${ex.message}")
            }
            // load local data
            val dataLocalAds = readDataLocalAds(context)
            // Same handling as the stored copy; reaching this point means the stored file was
            // absent, blank or invalid.
            if (dataLocalAds == null || dataLocalAds.isBlank()) {
                Log.d(TAG, "Local null or Local empty")
            } else try {
                val decode = AESUtils.decode(dataLocalAds.trim())
                val configAdsLocal = Gson().fromJson(decode, Ads::class.java)
                checkDataAds(configAdsLocal)
                clearStorage()
                cacheAds = configAdsLocal
                isSetupSuccess = true
                isSetting = false
                dataType = DataType.CACHE
                withContext(Dispatchers.Main) {
                    callback?.onLoadSuccess()
                }
                return@launch
            } catch (ex: Exception) {
                Log.d(TAG, "Local Exception: ${ex.message}")
            }
            // load default data
            isSetupSuccess = true
            isSetting = false
            dataType = DataType.UNKNOWN
            withContext(Dispatchers.Main) {
                val msg = context.getString(R.string._cache_ads_is_null)
                Log.d(TAG, msg)
                callback?.onLoadFailed(msg)
            }
        }

    }

    /**
     * Fetches and activates Remote Config and logs the fetch's start and end times to Analytics
     * whether or not it succeeded. On success it stores the JSON found under keyRemoteConfig in
     * the cache file. It does not change cacheAds, and isSetupSuccess stops a second load in this
     * instance, so the new config is used only when a fresh process runs loadCache and reads the
     * file.
     */
    fun loadRemoteConfig(context: Context) {
        val startTime = System.currentTimeMillis()
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(minimumFetchIntervalInSeconds).build()
        remoteConfig.setConfigSettingsAsync(configSettings)
        // Task listeners added without an executor run on the main thread, which is why the parse
        // and file write move to an IO coroutine below.
        remoteConfig.fetchAndActivate().addOnCompleteListener { task ->
            val endTime = System.currentTimeMillis()
            val bundle = Bundle().apply {
                putLong("start_time_loading", startTime)
                putLong("end_time_loading", endTime)
            }
            Firebase.analytics.logEvent("DEV_remote_config_ads", bundle)

            CoroutineScope(Dispatchers.IO).launch {
                // store the fetched config for the next start
                if (task.isSuccessful) {
                    try {
                        val json = remoteConfig.getString(keyRemoteConfig)
                        // The JSON must parse and pass checkDataAds before it is written; a value
                        // that fails either throws, and the previous file is kept. The raw JSON
                        // string, not the parsed object, is what gets encrypted and stored.
                        checkDataAds(Gson().fromJson(json, Ads::class.java))
                        updateCache(context, json)
                    } catch (ex: Exception) {
                        Log.d(TAG, "RemoteConfig Exception: ${ex.message}")
                    }
                }
            }
        }
    }

    /**
     * Shows the splash ad described by cacheAds.splash. If cacheAds or the ad type is not ready
     * yet, a one-second CountDownTimer polls every 100 ms. It calls the inner function as soon as
     * both are ready, or once more at the end so the inner checks can report the failure.
     */
    fun showSplashAds(activity: Activity, callback: ShowAdsCallback, maxRetryAttempt: Int = DEFAULT_MAX_RETRY_ATTEMPT_SPLASH_ADS, dialogLoading: Boolean = true, tagAds: String = "Splash") {
        // Does the real checks and the hand-off, running either at once or from the timer. It
        // reads cacheAds on each call instead of capturing it, so it sees a config that arrived
        // during the wait.
        fun showSplashAds() {
            if (cacheAds == null) {
                val msg = activity.getString(R.string._cache_ads_is_null)
                Log.d(TAG, "$tagAds $msg")
                callback.onShowFailed(msg)
                return
            }
            // Both the global status and splash.status must be true for a splash to show.
            if (!(cacheAds!!.status && cacheAds!!.splash.status)) {
                val msg = activity.getString(R.string._status_false)
                Log.d(TAG, "$tagAds $msg")
                callback.onShowFailed(msg)
                return
            }

            // Type "open" takes the app-open unit and any other type takes the interstitial unit.
            // checkDataAds only accepts "inter" or "open" and checks ids only for config.adsType,
            // whereas this choice follows ProxAds' ad type; the !! below relies on the two naming
            // the same network.
            val idShowAds = when (ProxAds.getInstance().isAdsType()) {
                "admob" -> {
                    if (cacheAds!!.splash.type == "open") {
                        cacheAds!!.splash.idAppOpenAds.idAdmob
                    } else {
                        cacheAds!!.splash.idInterAds.idAdmob
                    }
                }
                "max" -> {
                    if (cacheAds!!.splash.type == "open") {
                        cacheAds!!.splash.idAppOpenAds.idMax
                    } else {
                        cacheAds!!.splash.idInterAds.idMax
                    }
                }
                else -> {
                    Log.d(TAG, "$tagAds ProxAds.instance.isAdsType() error")
                    callback.onShowFailed("ProxAds.instance.isAdsType() error")
                    return
                }
            }

            // show splash
            ProxAds.getInstance().showSplashAds(
                cacheAds!!.splash.type, activity, idShowAds!!, callback,
                cacheAds!!.splash.timeout, maxRetryAttempt, dialogLoading, tagAds
            )
        }

        // The purchase and debug-disable checks run before any wait, so these cases fail
        // synchronously.
        if (ProxPurchase.instance.checkPurchased()) {
            val msg = activity.getString(R.string._item_is_already_purchased)
            Log.d(TAG, "$tagAds onLoadFailed: $msg")
            callback.onShowFailed(msg)
            return
        }
        if (ProxAds.getInstance().isDisableAdsDebug() == true) {
            val msg = activity.getString(R.string.is_disable_ads_debug_is_true)
            Log.d(TAG, "$tagAds onShowFailed: $msg")
            callback.onShowFailed(msg)
            return
        }
        // The ad type must also be "admob" or "max"; any other value goes through the timer too
        // and, if unchanged, ends in the inner function's error branch.
        if (cacheAds != null && (ProxAds.getInstance().isAdsType() == "admob" ||
            ProxAds.getInstance().isAdsType() == "max")) {
            showSplashAds()
        } else object : CountDownTimer(1000L, 100L) {
            override fun onTick(remainTime: Long) {
                if (cacheAds != null && (ProxAds.getInstance().isAdsType() == "admob" ||
                            ProxAds.getInstance().isAdsType() == "max")) {
                    Log.d(TAG, "$tagAds onTick: $remainTime")
                    // cancel() stops further ticks and keeps onFinish from running, so the inner
                    // function runs once.
                    cancel()
                    showSplashAds()
                }
            }

            override fun onFinish() {
                showSplashAds()
            }
        }.start()
    }

    /**
     * Preloads the interstitial for the placement whose idShowAds contains idShowAds. The callback
     * is optional, and each failure path reports through it when it is present.
     */
    fun loadInterstitialAds(activity: Activity, idShowAds: String, callback: LoadAdsCallback? = null, maxRetryAttempt: Int = DEFAULT_MAX_RETRY_ATTEMPT, tagAds: String = "Interstitial") {
        fun loadInterstitialAds() {
            if (cacheAds == null) {
                val msg = activity.getString(R.string._cache_ads_is_null)
                Log.d(TAG, "$tagAds $msg")
                callback?.onLoadFailed(msg)
                return
            }
            if (!cacheAds!!.status) {
                val msg = activity.getString(R.string._status_false)
                Log.d(TAG, "$tagAds $msg")
                callback?.onLoadFailed(msg)
                return
            }
            var idShow: Array<String>? = null
            var cache: Interstitial? = null
            // find idShow
            for (inter in cacheAds!!.interstitials) {
                // The first matching placement wins; if idShowAds appears in several, the later
                // ones are never used.
                if (inter.idShowAds.contains(idShowAds)) {
                    idShow = inter.idShowAds
                    cache = inter
                    break
                }
            }
            if (idShow == null) {
                val msg = activity.getString(R.string._id_show_ads_is_error)
                Log.d(TAG, "$tagAds $msg")
                callback?.onLoadFailed(msg)
                return
            }
            if (cache == null) {
                val msg = activity.getString(R.string._cache_null)
                Log.d(TAG, "$tagAds $msg")
                callback?.onLoadFailed(msg)
                return
            }
            // set value in HashMap
            if (numberClick[idShow] == null) numberClick[idShow] = 0 - cache.delayCountClick
            if (!cache.status) {
                val msg = activity.getString(R.string._status_false)
                Log.d(TAG, "$tagAds $msg")
                callback?.onLoadFailed(msg)
                return
            }
            // The !! holds because checkDataAds rejected configs without a non-empty id for
            // config.adsType, provided ProxAds reports that same type.
            val idAds = when (ProxAds.getInstance().isAdsType()) {
                "admob" -> {
                    cache.idAds.idAdmob!!
                }
                "max" -> {
                    cache.idAds.idMax!!
                }
                else -> {
                    Log.d(TAG, "$tagAds ProxAds.instance.isAdsType() error")
                    callback?.onLoadFailed("ProxAds.instance.isAdsType() error")
                    return
                }
            }
            // load ads
            ProxAds.getInstance().loadInterstitialAds(
                activity, idAds, callback, maxRetryAttempt, tagAds
            )
        }

        if (ProxPurchase.instance.checkPurchased()) {
            val msg = activity.getString(R.string._item_is_already_purchased)
            Log.d(TAG, "$tagAds onLoadFailed: $msg")
            callback?.onLoadFailed(msg)
            return
        }
        if (ProxAds.getInstance().isDisableAdsDebug() == true) {
            val msg = activity.getString(R.string.is_disable_ads_debug_is_true)
            Log.d(TAG, "$tagAds onLoadFailed: $msg")
            callback?.onLoadFailed(msg)
            return
        }
        // Same readiness check and one-second polling timer as showSplashAds.
        if (cacheAds != null && (ProxAds.getInstance().isAdsType() == "admob" ||
                ProxAds.getInstance().isAdsType() == "max")) {
            loadInterstitialAds()
        } else object : CountDownTimer(1000L, 100L) {
            override fun onTick(remainTime: Long) {
                if (cacheAds != null && (ProxAds.getInstance().isAdsType() == "admob" ||
                            ProxAds.getInstance().isAdsType() == "max")) {
                    Log.d(TAG, "$tagAds onTick: $remainTime")
                    cancel()
                    loadInterstitialAds()
                }
            }

            override fun onFinish() {
                loadInterstitialAds()
            }
        }.start()
    }

    /**
     * Shows the interstitial for the placement containing idShowAds, without waiting, so a config
     * that is not loaded yet fails at once. Each call that reaches the counter either advances it
     * and fails, or asks ProxAds to show. On a show the counter advances only when ProxAds returns
     * true, so a failed show is retried on the next call.
     */
    fun showInterstitialAds(activity: Activity, idShowAds: String, callback: ShowAdsCallback, autoReload: Boolean = true,
                            maxRetryAttempt: Int = DEFAULT_MAX_RETRY_ATTEMPT, dialogLoading: Boolean = true, tagAds: String = "Interstitial") {
        if (ProxPurchase.instance.checkPurchased()) {
            val msg = activity.getString(R.string._item_is_already_purchased)
            Log.d(TAG, "$tagAds onShowFailed: $msg")
            callback.onShowFailed(msg)
            return
        }
        if (ProxAds.getInstance().isDisableAdsDebug() == true) {
            val msg = activity.getString(R.string.is_disable_ads_debug_is_true)
            Log.d(TAG, "$tagAds onShowFailed: $msg")
            callback.onShowFailed(msg)
            return
        }
        if (cacheAds == null) {
            val msg = activity.getString(R.string._cache_ads_is_null)
            Log.d(TAG, "$tagAds $msg")
            callback.onShowFailed(msg)
            return
        }
        if (!cacheAds!!.status) {
            val msg = activity.getString(R.string._status_false)
            Log.d(TAG, "$tagAds $msg")
            callback.onShowFailed(msg)
            return
        }
        var idShow: Array<String>? = null
        var cache: Interstitial? = null
        // find idShow
        for (inter in cacheAds!!.interstitials) {
            if (inter.idShowAds.contains(idShowAds)) {
                idShow = inter.idShowAds
                cache = inter
                break
            }
        }
        if (idShow == null) {
            val msg = activity.getString(R.string._id_show_ads_is_error)
            Log.d(TAG, "$tagAds $msg")
            callback.onShowFailed(msg)
            return
        }
        if (cache == null) {
            val msg = activity.getString(R.string._cache_null)
            Log.d(TAG, "$tagAds $msg")
            callback.onShowFailed(msg)
            return
        }
        if (!cache.status) {
            val msg = activity.getString(R.string._status_false)
            Log.d(TAG, "$tagAds $msg")
            callback.onShowFailed(msg)
            return
        }
        // idAds may be null here; it is dereferenced with !! only after the counter checks, so a
        // skipped call never touches it.
        val idAds = when (ProxAds.getInstance().isAdsType()) {
            "admob" -> {
                cache.idAds.idAdmob
            }
            "max" -> {
                cache.idAds.idMax
            }
            else -> {
                Log.d(TAG, "$tagAds ProxAds.instance.isAdsType() error")
                callback.onShowFailed("ProxAds.instance.isAdsType() error")
                return
            }
        }
        // check number click
        if (numberClick[idShow] == null) numberClick[idShow] = 0 - cache.delayCountClick
        // While negative, the counter holds the remaining delay; the message reports that
        // remaining count, and each skipped call moves it one step closer to 0.
        if (numberClick[idShow]!! < 0) {
            val msg =
                "Don't show ads because the delay clicks is ${0 - numberClick[idShow]!!} (${cache.countClick})"
            numberClick[idShow] = numberClick[idShow]!! + 1
            Log.d(TAG, "$tagAds $msg")
            callback.onShowFailed(msg)
            return
        }
        // checkDataAds guarantees countClick is at least 1, so the modulo never divides by zero;
        // with countClick 1, every call after the delay shows.
        if (numberClick[idShow]!! % cache.countClick != 0) {
            val msg =
                "Don't show ads because the number of clicks is ${numberClick[idShow]!!} (${cache.countClick})"
            numberClick[idShow] = numberClick[idShow]!! + 1
            Log.d(TAG, "$tagAds $msg")
            callback.onShowFailed(msg)
            return
        }
        // show ads
        val isShow = ProxAds.getInstance().showInterstitialAds(
            activity, idAds!!, callback, autoReload, maxRetryAttempt, dialogLoading, tagAds
        )
        // The counter moves only on a successful hand-off. If isShow is false, the value stays a
        // multiple of countClick and the next call tries to show again.
        if (isShow) numberClick[idShow] = numberClick[idShow]!! + 1
    }

    /**
     * Same flow as loadInterstitialAds, applied to cacheAds.rewards and delegating to
     * ProxAds.loadRewardAds.
     */
    fun loadRewardAds(activity: Activity, idShowAds: String, callback: LoadAdsCallback? = null, maxRetryAttempt: Int = DEFAULT_MAX_RETRY_ATTEMPT, tagAds: String = "Reward") {
        fun loadRewardAds() {
            if (cacheAds == null) {
                val msg = activity.getString(R.string._cache_ads_is_null)
                Log.d(TAG, "$tagAds $msg")
                callback?.onLoadFailed(msg)
                return
            }
            if (!cacheAds!!.status) {
                val msg = activity.getString(R.string._status_false)
                Log.d(TAG, "$tagAds $msg")
                callback?.onLoadFailed(msg)
                return
            }
            var idShow: Array<String>? = null
            var cache: Reward? = null
            // find idShow
            for (reward in cacheAds!!.rewards) {
                if (reward.idShowAds.contains(idShowAds)) {
                    idShow = reward.idShowAds
                    cache = reward
                    break
                }
            }
            if (idShow == null) {
                val msg = activity.getString(R.string._id_show_ads_is_error)
                Log.d(TAG, "$tagAds $msg")
                callback?.onLoadFailed(msg)
                return
            }
            if (cache == null) {
                val msg = activity.getString(R.string._cache_null)
                Log.d(TAG, "$tagAds $msg")
                callback?.onLoadFailed(msg)
                return
            }
            // set value in HashMap
            if (numberClick[idShow] == null) numberClick[idShow] = 0 - cache.delayCountClick
            if (!cache.status) {
                val msg = activity.getString(R.string._status_false)
                Log.d(TAG, "$tagAds $msg")
                callback?.onLoadFailed(msg)
                return
            }
            val idAds = when (ProxAds.getInstance().isAdsType()) {
                "admob" -> {
                    cache.idAds.idAdmob!!
                }
                "max" -> {
                    cache.idAds.idMax!!
                }
                else -> {
                    Log.d(TAG, "$tagAds ProxAds.instance.isAdsType() error")
                    callback?.onLoadFailed("ProxAds.instance.isAdsType() error")
                    return
                }
            }
            // load ads
            ProxAds.getInstance().loadRewardAds(
                activity, idAds, callback, maxRetryAttempt, tagAds
            )
        }

        if (ProxPurchase.instance.checkPurchased()) {
            val msg = activity.getString(R.string._item_is_already_purchased)
            Log.d(TAG, "$tagAds onLoadFailed: $msg")
            callback?.onLoadFailed(msg)
            return
        }
        if (ProxAds.getInstance().isDisableAdsDebug() == true) {
            val msg = activity.getString(R.string.is_disable_ads_debug_is_true)
            Log.d(TAG, "$tagAds onLoadFailed: $msg")
            callback?.onLoadFailed(msg)
            return
        }
        // Same readiness check and one-second polling timer as the other load methods.
        if (cacheAds != null && (ProxAds.getInstance().isAdsType() == "admob" ||
            ProxAds.getInstance().isAdsType() == "max")) {
            loadRewardAds()
        } else object : CountDownTimer(1000L, 100L) {
            override fun onTick(remainTime: Long) {
                if (cacheAds != null && (ProxAds.getInstance().isAdsType() == "admob" ||
                            ProxAds.getInstance().isAdsType() == "max")) {
                    Log.d(TAG, "$tagAds onTick: $remainTime")
                    cancel()
                    loadRewardAds()
                }
            }

            override fun onFinish() {
                loadRewardAds()
            }
        }.start()
    }

    /**
     * Same gating and click counting as showInterstitialAds, applied to cacheAds.rewards. A reward
     * call skipped by the delay or countClick schedule gets onShowFailed even though nothing went
     * wrong with the ad.
     */
    fun showRewardAds(activity: Activity, idShowAds: String, callback: ShowAdsCallback, autoReload: Boolean = true,
                      maxRetryAttempt: Int = DEFAULT_MAX_RETRY_ATTEMPT, dialogLoading: Boolean = true, tagAds: String = "Reward") {
        if (ProxPurchase.instance.checkPurchased()) {
            val msg = activity.getString(R.string._item_is_already_purchased)
            Log.d(TAG, "$tagAds onShowFailed: $msg")
            callback.onShowFailed(msg)
            return
        }
        if (ProxAds.getInstance().isDisableAdsDebug() == true) {
            val msg = activity.getString(R.string.is_disable_ads_debug_is_true)
            Log.d(TAG, "$tagAds onShowFailed: $msg")
            callback.onShowFailed(msg)
            return
        }
        if (cacheAds == null) {
            val msg = activity.getString(R.string._cache_ads_is_null)
            Log.d(TAG, "$tagAds $msg")
            callback.onShowFailed(msg)
            return
        }
        if (!cacheAds!!.status) {
            val msg = activity.getString(R.string._status_false)
            Log.d(TAG, "$tagAds $msg")
            callback.onShowFailed(msg)
            return
        }
        var idShow: Array<String>? = null
        var cache: Reward? = null
        // find idShow
        for (reward in cacheAds!!.rewards) {
            if (reward.idShowAds.contains(idShowAds)) {
                idShow = reward.idShowAds
                cache = reward
                break
            }
        }
        if (idShow == null) {
            val msg = activity.getString(R.string._id_show_ads_is_error)
            Log.d(TAG, "$tagAds $msg")
            callback.onShowFailed(msg)
            return
        }
        if (cache == null) {
            val msg = activity.getString(R.string._cache_null)
            Log.d(TAG, "$tagAds $msg")
            callback.onShowFailed(msg)
            return
        }
        if (!cache.status) {
            val msg = activity.getString(R.string._status_false)
            Log.d(TAG, "$tagAds $msg")
            callback.onShowFailed(msg)
            return
        }
        val idAds = when (ProxAds.getInstance().isAdsType()) {
            "admob" -> {
                cache.idAds.idAdmob
            }
            "max" -> {
                cache.idAds.idMax
            }
            else -> {
                Log.d(TAG, "$tagAds ProxAds.instance.isAdsType() error")
                callback.onShowFailed("ProxAds.instance.isAdsType() error")
                return
            }
        }
        // check number click
        if (numberClick[idShow] == null) numberClick[idShow] = 0 - cache.delayCountClick
        if (numberClick[idShow]!! < 0) {
            val msg =
                "Don't show ads because the delay clicks is ${0 - numberClick[idShow]!!} (${cache.countClick})"
            numberClick[idShow] = numberClick[idShow]!! + 1
            Log.d(TAG, "$tagAds $msg")
            callback.onShowFailed(msg)
            return
        }
        if (numberClick[idShow]!! % cache.countClick != 0) {
            val msg =
                "Don't show ads because the number of clicks is ${numberClick[idShow]!!} (${cache.countClick})"
            numberClick[idShow] = numberClick[idShow]!! + 1
            Log.d(TAG, "$tagAds $msg")
            callback.onShowFailed(msg)
            return
        }
        // show ads
        val isShow = ProxAds.getInstance().showRewardAds(
            activity, idAds!!, callback, autoReload, maxRetryAttempt, dialogLoading, tagAds
        )
        // Advances only when ProxAds reports that the ad was shown.
        if (isShow) numberClick[idShow] = numberClick[idShow]!! + 1
    }

    /**
     * Loads a banner for the placement containing idShowAds without waiting for the config,
     * passing the placement's collapsibleType and the shimmer layout and colors to ProxAds. It
     * returns the BannerAds from ProxAds, or null after reporting onLoadFailed. Banners do not use
     * the click counter.
     */
    fun loadBannerAds(activity: Activity, container: FrameLayout?, idShowAds: String, callback: LoadAdsCallback,
                      layoutShimmer: Int = R.layout.shimmer_banner, shimmerBaseColor: Int = R.color.shimmer_base_color,
                      shimmerHighlightColor: Int = R.color.shimmer_highlight_color, tagAds: String = "Banner"): BannerAds<*>? {
        if (ProxPurchase.instance.checkPurchased()) {
            val msg = activity.getString(R.string._item_is_already_purchased)
            Log.d(TAG, "$tagAds onLoadFailed: $msg")
            callback.onLoadFailed(msg)
            return null
        }
        if (ProxAds.getInstance().isDisableAdsDebug() == true) {
            val msg = activity.getString(R.string.is_disable_ads_debug_is_true)
            Log.d(TAG, "$tagAds onLoadFailed: $msg")
            callback.onLoadFailed(msg)
            return null
        }
        if (cacheAds == null) {
            val msg = activity.getString(R.string._cache_ads_is_null)
            Log.d(TAG, "$tagAds $msg")
            callback.onLoadFailed(msg)
            return null
        }
        if (!cacheAds!!.status) {
            val msg = activity.getString(R.string._status_false)
            Log.d(TAG, "$tagAds $msg")
            callback.onLoadFailed(msg)
            return null
        }
        var idShow: Array<String>? = null
        var cache: Banner? = null
        // find idShow
        for (banner in cacheAds!!.banners) {
            if (banner.idShowAds.contains(idShowAds)) {
                idShow = banner.idShowAds
                cache = banner
                break
            }
        }
        if (idShow == null) {
            val msg = activity.getString(R.string._id_show_ads_is_error)
            Log.d(TAG, "$tagAds $msg")
            callback.onLoadFailed(msg)
            return null
        }
        if (cache == null) {
            val msg = activity.getString(R.string._cache_null)
            Log.d(TAG, "$tagAds $msg")
            callback.onLoadFailed(msg)
            return null
        }
        if (!cache.status) {
            val msg = activity.getString(R.string._status_false)
            Log.d(TAG, "$tagAds $msg")
            callback.onLoadFailed(msg)
            return null
        }
        val idAds = when (ProxAds.getInstance().isAdsType()) {
            "admob" -> {
                cache.idAds.idAdmob!!
            }
            "max" -> {
                cache.idAds.idMax!!
            }
            else -> {
                Log.d(TAG, "$tagAds ProxAds.instance.isAdsType() error")
                callback.onLoadFailed("ProxAds.instance.isAdsType() error")
                return null
            }
        }
        // load banner
        return ProxAds.getInstance().loadBannerAds(
            activity, container, idAds, callback,
            cache.collapsibleType, layoutShimmer, shimmerBaseColor, shimmerHighlightColor, tagAds
        )
    }

    /**
     * Like loadBannerAds, but for cacheAds.natives, returning NativeAds or null and passing the
     * placement's style to ProxAds.
     */
    fun loadNativeAds(activity: Activity, container: FrameLayout?, idShowAds: String, callback: LoadAdsCallback, tagAds: String = "Native"): NativeAds<*>? {
        if (ProxPurchase.instance.checkPurchased()) {
            val msg = activity.getString(R.string._item_is_already_purchased)
            Log.d(TAG, "$tagAds onLoadFailed: $msg")
            callback.onLoadFailed(msg)
            return null
        }
        if (ProxAds.getInstance().isDisableAdsDebug() == true) {
            val msg = activity.getString(R.string.is_disable_ads_debug_is_true)
            Log.d(TAG, "$tagAds onLoadFailed: $msg")
            callback.onLoadFailed(msg)
            return null
        }
        if (cacheAds == null) {
            val msg = activity.getString(R.string._cache_ads_is_null)
            Log.d(TAG, "$tagAds $msg")
            callback.onLoadFailed(msg)
            return null
        }
        if (!cacheAds!!.status) {
            val msg = activity.getString(R.string._status_false)
            Log.d(TAG, "$tagAds $msg")
            callback.onLoadFailed(msg)
            return null
        }
        var idShow: Array<String>? = null
        var cache: Native? = null
        // find idShow
        for (native in cacheAds!!.natives) {
            if (native.idShowAds.contains(idShowAds)) {
                idShow = native.idShowAds
                cache = native
                break
            }
        }
        if (idShow == null) {
            val msg = activity.getString(R.string._id_show_ads_is_error)
            Log.d(TAG, "$tagAds $msg")
            callback.onLoadFailed(msg)
            return null
        }
        if (cache == null) {
            val msg = activity.getString(R.string._cache_null)
            Log.d(TAG, "$tagAds $msg")
            callback.onLoadFailed(msg)
            return null
        }
        if (!cache.status) {
            val msg = activity.getString(R.string._status_false)
            Log.d(TAG, "$tagAds $msg")
            callback.onLoadFailed(msg)
            return null
        }
        // The style!! used in the call below holds because checkDataAds rejects any native
        // placement whose style is null.
        val idAds = when (ProxAds.getInstance().isAdsType()) {
            "admob" -> {
                cache.idAds.idAdmob!!
            }
            "max" -> {
                cache.idAds.idMax!!
            }
            else -> {
                Log.d(TAG, "$tagAds ProxAds.instance.isAdsType() error")
                callback.onLoadFailed("ProxAds.instance.isAdsType() error")
                return null
            }
        }
        // load native
        return ProxAds.getInstance().loadNativeAds(
            activity, container, idAds, cache.style!!, callback, tagAds
        )
    }

    /**
     * Drops the config and every click counter together. It runs just before a newly parsed config
     * is assigned, so no counter survives from arrays of the old config.
     */
    private fun clearStorage() {
        cacheAds = null
        numberClick.clear()
    }

    /**
     * Throws on the first rule a config breaks and returns normally otherwise; loadCache and
     * loadRemoteConfig use the throw to reject a config. Ids are checked only for the network
     * named in adsType. App-open and splash ids must not be blank, while placement ids need only
     * be non-null and non-empty. countClick >= 1 and delayCountClick >= 0 are what the click
     * counter arithmetic relies on.
     */
    @Throws(Exception::class)
    fun checkDataAds(config: Ads) {
        // check adsType
        if (config.adsType !in listOf("admob", "max")) {
            throw Exception("adsType error")
        }
        // app open
        if (config.adsType == "admob" && (config.appOpen.idAds.idAdmob.isNullOrBlank())) {
            throw Exception("appOpen.idAds.idAdmob error")
        }
        if (config.adsType == "max" && (config.appOpen.idAds.idMax.isNullOrBlank())) {
            throw Exception("appOpen.idAds.idMax error")
        }
        // splash
        if (config.splash.timeout < 0) {
            throw Exception("splash.timeout < 0")
        }
        // splash.type must be exactly "inter" or "open"; any other value, including one that
        // differs only in letter case, is rejected.
        if (config.splash.type == "inter") {
            if (config.adsType == "admob" && (config.splash.idInterAds.idAdmob.isNullOrBlank())) {
                throw Exception("splash.idInterAds.idAdmob error")
            }
            if (config.adsType == "max" && (config.splash.idInterAds.idMax.isNullOrBlank())) {
                throw Exception("splash.idInterAds.idMax error")
            }
        } else if (config.splash.type == "open") {
            if (config.adsType == "admob" && (config.splash.idAppOpenAds.idAdmob.isNullOrBlank())) {
                throw Exception("splash.idAppOpenAds.idAdmob error")
            }
            if (config.adsType == "max" && (config.splash.idAppOpenAds.idMax.isNullOrBlank())) {
                throw Exception("splash.idAppOpenAds.idMax error")
            }
        } else {
            throw Exception("splash.type error")
        }
        // interstitials
        for (item in config.interstitials) {
            if (config.adsType == "admob" && (item.idAds.idAdmob.isNullOrEmpty())) {
                throw Exception("interstitials.idAds.idAdmob error")
            }
            if (config.adsType == "max" && (item.idAds.idMax.isNullOrEmpty())) {
                throw Exception("interstitials.idAds.idMax error")
            }
            // idShowAds
            if (item.idShowAds.isEmpty()) {
                throw Exception("interstitials.idShowAds is empty")
            }
            // countClick
            if (item.countClick < 1) {
                throw Exception("interstitials.countClick < 1")
            }
            // delayCountClick
            if (item.delayCountClick < 0) {
                throw Exception("interstitials.delayCountClick < 0")
            }
        }
        // rewards
        for (item in config.rewards) {
            if (config.adsType == "admob" && (item.idAds.idAdmob.isNullOrEmpty())) {
                throw Exception("rewards.idAds.idAdmob error")
            }
            if (config.adsType == "max" && (item.idAds.idMax.isNullOrEmpty())) {
                throw Exception("rewards.idAds.idMax error")
            }
            // idShowAds
            if (item.idShowAds.isEmpty()) {
                throw Exception("rewards.idShowAds is empty")
            }
            // countClick
            if (item.countClick < 1) {
                throw Exception("rewards.countClick < 1")
            }
            // delayCountClick
            if (item.delayCountClick < 0) {
                throw Exception("rewards.delayCountClick < 0")
            }
        }
        // banners
        for (item in config.banners) {
            if (config.adsType == "admob" && (item.idAds.idAdmob.isNullOrEmpty())) {
                throw Exception("banners.idAds.idAdmob error")
            }
            if (config.adsType == "max" && (item.idAds.idMax.isNullOrEmpty())) {
                throw Exception("banners.idAds.idMax error")
            }
            // idShowAds
            if (item.idShowAds.isEmpty()) {
                throw Exception("banners.idShowAds is empty")
            }
        }
        // natives
        for (item in config.natives) {
            if (config.adsType == "admob" && (item.idAds.idAdmob.isNullOrEmpty())) {
                throw Exception("natives.idAds.idAdmob error")
            }
            if (config.adsType == "max" && (item.idAds.idMax.isNullOrEmpty())) {
                throw Exception("natives.idAds.idMax error")
            }
            // idShowAds
            if (item.idShowAds.isEmpty()) {
                throw Exception("natives.idShowAds is empty")
            }
            // style
            if (item.style == null) {
                throw Exception("natives.style is null")
            }
        }
    }

    /**
     * Encrypts the JSON with AESUtils and overwrites the file that readDataCacheAds reads. Errors
     * are logged locally and as a DEV_cache_error Analytics event, never thrown.
     */
    fun updateCache(context: Context, json: String) {
        try {
            val file = File(context.filesDir, NAME_FILE_DATA_CONFIG_ADS_CACHE)
            // Has no effect if the file exists. If it did not, an empty file now exists even when
            // encoding then fails, and loadCache treats that blank file like a missing one.
            file.createNewFile()
            val encode = AESUtils.encode(json)
            // A null result returns before writing, so an earlier file's content stays in place.
            if (encode == null) {
                Log.d(TAG, "RemoteConfig encode error")
                return
            }
            file.writeText(encode)
            Log.d(TAG, "RemoteConfig: update cache success")
        } catch (ex: Exception) {
            Log.d(TAG, "RemoteConfig: updateCache error: ${ex.message}")
            val bundle = Bundle()
            bundle.putString("error_event", "updateCache")
            bundle.putString("error_message", ex.message)
            Firebase.analytics.logEvent("DEV_cache_error", bundle)
        }
    }

    /**
     * Reads the bundled config as text from the raw resource named nameFileDataConfigAdsLocal.
     * getIdentifier returns 0 when no such resource exists, and openRawResource then throws. That
     * and any read error are logged and sent to Analytics, and the null result makes loadCache
     * skip this source.
     */
    private fun readDataLocalAds(context: Context): String? {
        try {
            return context.resources.openRawResource(
                context.resources.getIdentifier(
                    nameFileDataConfigAdsLocal,
                    "raw",
                    context.packageName
                )
            ).bufferedReader().use { it.readText() }
        } catch (ex: java.lang.Exception) {
            Log.d(TAG, "Local: readDataLocalAds error: ${ex.message}")
            val bundle = Bundle()
            bundle.putString("error_event", "readDataLocalAds")
            bundle.putString("error_message", ex.message)
            Firebase.analytics.logEvent("DEV_cache_error", bundle)
            return null
        }
    }

    /**
     * Returns the encrypted text stored by updateCache, or null when no file exists yet, as on a
     * start before any Remote Config fetch has succeeded.
     */
    private fun readDataCacheAds(context: Context): String? {
        val file = File(context.filesDir, NAME_FILE_DATA_CONFIG_ADS_CACHE)
        if (!file.exists()) return null
        return file.readText()
    }
}
