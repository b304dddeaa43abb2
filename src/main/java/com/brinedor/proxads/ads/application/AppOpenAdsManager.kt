/*
 * Shows app-open ads from either AdMob or AppLovin MAX, picked by ProxAds' isAdsType, when the
 * process comes back to the foreground. Process lifecycle ON_START calls onStart, which runs a
 * chain of guards and then showAds. showAds either shows the cached ad or starts a load. Loads
 * retry with a growing delay, and each dismiss or show failure clears the cached ad and loads the
 * next one. Activity callbacks keep currentActivity current, and the load, show and retry state
 * lives in fields shared by all these callbacks.
 */
package com.brinedor.proxads.ads.application

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.ironsource.mediationsdk.IronSource
import com.brinedor.proxads.DEFAULT_MAX_RETRY_ATTEMPT_APP_OPEN_ADS
import com.brinedor.proxads.ads.ProxAds
import com.brinedor.purchase.billing.ProxPurchase

import java.util.ArrayList
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.pow

/**
 * Process-wide singleton that acts as both a process lifecycle observer and an activity lifecycle
 * callback. registerLifecycle must run before the disable-list methods, because it creates that
 * list.
 */
class AppOpenAdsManager private constructor() : LifecycleObserver, Application.ActivityLifecycleCallbacks {

    companion object {
        @Volatile
        private var sharedInstance: AppOpenAdsManager? = null
            get() {
                synchronized(AppOpenAdsManager::class.java) {
                    if (field == null) {
                        synchronized(AppOpenAdsManager::class.java) {
                            field = AppOpenAdsManager()
                        }
                    }
                    return field
                }
            }

        @JvmStatic
        fun getInstance(): AppOpenAdsManager {
            return sharedInstance!!
        }

        /**
         * When true, the next onStart skips the ad once and resets the flag, so only a single
         * return to the app is suppressed.
         */
        var isAdOtherClicked = false

        /**
         * Unlike isAdOtherClicked, this flag is not reset here, so every onStart is skipped until
         * other code clears it.
         */
        var isAdOtherShowFullScreen = false
    }

    private var adId: String? = null
    private var appOpenAd: AppOpenAd? = null
    private var maxAppOpenAd: MaxAppOpenAd? = null
    /**
     * True from the start of a load until it succeeds or retries run out; while set, showAds
     * neither shows nor starts another load.
     */
    private var isLoadingAd = false
    /**
     * Epoch milliseconds of the last AdMob load; isAdAvailable uses it to reject AdMob ads older
     * than four hours.
     */
    private var loadTime: Long = 0
    private var isShowingAd = false
    private var application: Application? = null
    private var currentActivity: Activity? = null
    /**
     * Kept as a Double because it feeds straight into pow for the backoff delay.
     */
    private var retryAttempt = 0.0
    private var admobOpenAdsCallback: AdmobOpenAdsCallback? = null
    private var admobPaidEventCallback: AdmobPaidEventCallback? = null

    /**
     * Activity classes (e.g. com.example.baseproject.SplashActivity) on which app open ads are disabled
     */
    private var disableOpenAdsList: MutableList<Class<*>>? = null
    private var openAdsEnable = true

    /**
     * Wires this object into both lifecycles. If the process is already started, ON_START is
     * delivered at once, but onStart then returns early because currentActivity is still null.
     */
    fun registerLifecycle(application: Application) {
        this.application = application
        application.registerActivityLifecycleCallbacks(this)
        disableOpenAdsList = ArrayList()
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    /**
     * Calls onStart directly, so a load can begin as soon as an id is set instead of waiting for
     * the next foreground event.
     */
    fun setOpenAdsId(adId: String?) {
        this.adId = adId
        onStart()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        if (ProxPurchase.getInstance()!!.checkPurchased()) {
            Log.d("proxads", "AppOpenAds cannot show because item is already purchased")
            return
        }
        if (ProxAds.getInstance().isDisableAdsDebug == true) {
            Log.d("proxads", "AppOpenAds cannot show because isDisableAdsDebug is true")
            return
        }
        if (application == null) {
            Log.d("proxads", "AppOpenAds cannot show because application is null")
            return
        }
        if (currentActivity == null) {
            Log.d("proxads", "AppOpenAds cannot show because currentActivity is null")
            return
        }
        // The flag is consumed here, so a single click on another ad blocks exactly one app-open
        // show.
        if (isAdOtherClicked) {
            Log.d("proxads", "AppOpenAds cannot show because isAdOtherClicked is true")
            isAdOtherClicked = false
            return
        }
        if (isAdOtherShowFullScreen) {
            Log.d("proxads", "AppOpenAds cannot show because isAdOtherShowFullScreen is true")
            return
        }
        showAds()
    }

    /**
     * When no usable ad is cached, the call only starts a load and nothing is shown this time. A
     * later foreground event shows the ad that finished loading.
     */
    private fun showAds() {
        if (isLoadingAd) {
            Log.d("proxads", "AppOpenAds cannot show because ads are being loading")
            return
        }
        if (isShowingAd) {
            Log.d("proxads", "AppOpenAds cannot show because ads are being showing")
            return
        }
        val isAdType = ProxAds.getInstance().isAdsType
        if (isAdType == "admob") {
            // The AdMob path needs an activity to show in; the cached ad is cleared later in
            // AdmobOpenAdsCallback, not here.
            if (isAdAvailable) {
                if (currentActivity == null) return
                if (inDisableOpenAdsList() || !openAdsEnable) return
                appOpenAd!!.show(currentActivity!!)
            } else {
                Log.d("proxads", "AppOpenAds cannot show because ads have just started loading")
                loadOpenAdsAdmob()
            }
        } else if (isAdType == "max") {
            if (isAdAvailable) {
                if (application == null) return
                if (inDisableOpenAdsList() || !openAdsEnable) return
                // If the MAX ad exists but is not ready, nothing happens and no reload is started.
                if (maxAppOpenAd!!.isReady) {
                    maxAppOpenAd!!.showAd()
                }
            } else {
                Log.d("proxads", "AppOpenAds cannot show because ads have just started loading")
                loadOpenAdsMax()
            }
        }
    }

    /**
     * Loads an AdMob app-open ad in portrait and caches it in appOpenAd. Returns without loading
     * when there is no activity or no ad id.
     */
    private fun loadOpenAdsAdmob() {
        if (currentActivity == null) return
        if (adId.isNullOrEmpty()) return
        retryAttempt = 0.0
        isLoadingAd = true
        val request: AdRequest = AdRequest.Builder().build()
        Log.d("adsmanager", "AppOpenAds loadAds")
        AppOpenAd.load(
            currentActivity!!,
            adId!!,
            request,
            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    Log.d(
                        "adsmanager", "AppOpenAds onAdLoaded: " + ad.responseInfo.mediationAdapterClassName
                    )
                    // The same lazily created callback objects are attached to every loaded ad.
                    ad.fullScreenContentCallback = getAdmobOpenAdsCallback()
                    ad.onPaidEventListener = getAdmobPaidEventCallback()
                    appOpenAd = ad
                    isLoadingAd = false
                    retryAttempt = 0.0
                    loadTime = Date().time
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    val bundle = Bundle()
                    bundle.putString("error_ads", "AdmobAppOpen")
                    bundle.putString("error_id_ads", adId)
                    bundle.putString("error_event", "onAdFailedToLoad")
                    bundle.putString("error_message", loadAdError.message)
                    Firebase.analytics.logEvent("DEV_ads_error", bundle)
                    Log.d("adsmanager", "AppOpenAds onAdFailedToLoad: " + loadAdError.message)
                    // The delay is 3 raised to retryAttempt seconds, with the exponent capped at
                    // 6. For example, 1 gives 3 s, 2 gives 9 s, and 6 or more gives 729 s.
                    if (retryAttempt < DEFAULT_MAX_RETRY_ATTEMPT_APP_OPEN_ADS) {
                        retryAttempt++
                        val delayMillis = TimeUnit.SECONDS.toMillis(3.0.pow(6.0.coerceAtMost(retryAttempt)).toLong())
                        Handler(Looper.getMainLooper()).postDelayed({ loadOpenAdsAdmob() }, delayMillis)
                    } else {
                        // Retries are used up, so isLoadingAd is cleared and the next showAds can
                        // start a fresh load.
                        retryAttempt = 0.0
                        isLoadingAd = false
                    }
                }
            })
    }

    /**
     * Builds a new MaxAppOpenAd on every call. The instance is stored in maxAppOpenAd only after
     * it loads, so showAds never sees a half-loaded ad.
     */
    private fun loadOpenAdsMax() {
        if (application == null) return
        if (adId.isNullOrEmpty()) return
        val newMaxAppOpenAd = MaxAppOpenAd(adId!!, application!!)
        // Revenue is forwarded to ProxAds with the application as context, which is why this path
        // checks application instead of currentActivity.
        newMaxAppOpenAd.setRevenueListener { maxAd ->
            Log.d("adsmanager", "AppOpenAds onPaidEvent")
            ProxAds.getInstance().logMaxPaidEvent(application!!, maxAd)
        }
        newMaxAppOpenAd.setListener(object : MaxAdListener {
            override fun onAdLoaded(maxAd: MaxAd) {
                Log.d("adsmanager", "AppOpenAds onAdLoaded " + maxAd.networkName)
                maxAppOpenAd = newMaxAppOpenAd
                retryAttempt = 0.0
                isLoadingAd = false
            }

            override fun onAdLoadFailed(adUnitId: String, maxError: MaxError) {
                val bundle = Bundle()
                bundle.putString("error_ads", "MaxAppOpen")
                bundle.putString("error_id_ads", adId)
                bundle.putString("error_event", "onAdLoadFailed")
                bundle.putString("error_message", maxError.message)
                Firebase.analytics.logEvent("DEV_ads_error", bundle)
                Log.d("adsmanager", "AppOpenAds onAdLoadFailed: " + maxError.message)
                if (retryAttempt < DEFAULT_MAX_RETRY_ATTEMPT_APP_OPEN_ADS) {
                    retryAttempt++
                    val delayMillis = TimeUnit.SECONDS.toMillis(3.0.pow(6.0.coerceAtMost(retryAttempt)).toLong())
                    Handler(Looper.getMainLooper()).postDelayed({ loadOpenAdsMax() }, delayMillis)
                } else {
                    retryAttempt = 0.0
                    isLoadingAd = false
                }
            }

            override fun onAdDisplayed(maxAd: MaxAd) {
                Log.d("adsmanager", "AppOpenAds onAdDisplayed")
                isShowingAd = true
            }

            override fun onAdDisplayFailed(maxAd: MaxAd, maxError: MaxError) {
                val bundle = Bundle()
                bundle.putString("error_ads", "MaxAppOpen")
                bundle.putString("error_id_ads", adId)
                bundle.putString("error_event", "onAdDisplayFailed")
                bundle.putString("error_message", maxError.message)
                Firebase.analytics.logEvent("DEV_ads_error", bundle)
                Log.d("adsmanager", "AppOpenAds onAdDisplayFailed: " + maxError.message)
                // After a display failure the ad is dropped and a new load starts right away,
                // without backoff.
                maxAppOpenAd = null
                isShowingAd = false
                loadOpenAdsMax()
            }

            // A hidden ad cannot be shown again, so it is cleared and the next one is loaded at
            // once.
            override fun onAdHidden(maxAd: MaxAd) {
                Log.d("adsmanager", "AppOpenAds onAdHidden")
                maxAppOpenAd = null
                isShowingAd = false
                loadOpenAdsMax()
            }

            override fun onAdClicked(maxAd: MaxAd) {
                Log.d("adsmanager", "AppOpenAds onAdClicked")
            }
        })
        Log.d("adsmanager", "AppOpenAds loadAds")
        retryAttempt = 0.0
        isLoadingAd = true
        // Both listeners are set before loadAd, so no callback from this load is missed.
        newMaxAppOpenAd.loadAd()
    }

    /**
     * For AdMob an ad counts only if it is under four hours old. For MAX any loaded ad counts, and
     * readiness is checked later in showAds. Any other ad type yields false.
     */
    private val isAdAvailable: Boolean
        get() {
            val isAdType = ProxAds.getInstance().isAdsType
            return if (isAdType == "admob") {
                (appOpenAd != null) && wasLoadTimeLessThanNHoursAgo(4)
            } else if (isAdType == "max") {
                maxAppOpenAd != null
            } else false
        }

    /**
     * For example, with numHours 4 the limit is 14,400,000 ms. An ad loaded five hours ago
     * (18,000,000 ms) fails the check, so showAds reloads instead of showing.
     */
    private fun wasLoadTimeLessThanNHoursAgo(numHours: Long): Boolean {
        val dateDifference = Date().time - loadTime
        val numMilliSecondsPerHour: Long = 3600000
        return dateDifference < numMilliSecondsPerHour * numHours
    }

    /**
     * @param cls the activity you don't want show app open ads
     */
    fun registerDisableOpenAdsAt(cls: Class<*>) {
        // Throws if registerLifecycle has not run yet, because the list is created there.
        disableOpenAdsList!!.add(cls)
    }

    fun removeDisableOpenAdsAt(cls: Class<*>) {
        disableOpenAdsList!!.remove(cls)
    }

    private fun inDisableOpenAdsList(): Boolean {
        // Matches the exact activity class, so a subclass of a listed activity still shows ads.
        // Callers reach this only after currentActivity was checked for null in onStart.
        return disableOpenAdsList!!.contains(currentActivity!!.javaClass)
    }

    /**
     * Only showing is blocked; showAds still starts loads while this is off.
     */
    fun disableOpenAds() {
        openAdsEnable = false
    }

    fun enableOpenAds() {
        openAdsEnable = true
    }

    /**
     * Inner class so it can reset the outer load and show state; one instance is reused for every
     * AdMob ad.
     */
    private inner class AdmobOpenAdsCallback : FullScreenContentCallback() {
        override fun onAdShowedFullScreenContent() {
            Log.d("adsmanager", "AppOpenAds onAdShowedFullScreenContent")
            isShowingAd = true
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            val bundle = Bundle()
            bundle.putString("error_ads", "AdmobAppOpen")
            bundle.putString("error_id_ads", adId)
            bundle.putString("error_event", "onAdFailedToShowFullScreenContent")
            bundle.putString("error_message", adError.message)
            Firebase.analytics.logEvent("DEV_ads_error", bundle)
            Log.d("adsmanager", "AppOpenAds onAdFailedToShowFullScreenContent: " + adError.message)
            // The failed ad is discarded and a new load starts at once, as in the dismiss case.
            appOpenAd = null
            isShowingAd = false
            loadOpenAdsAdmob()
        }

        override fun onAdDismissedFullScreenContent() {
            Log.d("adsmanager", "AppOpenAds onAdDismissedFullScreenContent")
            appOpenAd = null
            isShowingAd = false
            loadOpenAdsAdmob()
        }

        override fun onAdClicked() {
            Log.d("adsmanager", "AppOpenAds onAdClicked")
        }

        override fun onAdImpression() {
            Log.d("adsmanager", "AppOpenAds onAdImpression")
        }
    }

    /**
     * Created on first use and then reused, so each loaded ad gets the same callback object.
     */
    private fun getAdmobOpenAdsCallback(): AdmobOpenAdsCallback? {
        if (admobOpenAdsCallback == null) {
            admobOpenAdsCallback = AdmobOpenAdsCallback()
        }
        return admobOpenAdsCallback
    }

    private fun getAdmobPaidEventCallback(): AdmobPaidEventCallback? {
        if (admobPaidEventCallback == null) {
            admobPaidEventCallback = AdmobPaidEventCallback()
        }
        return admobPaidEventCallback
    }

    private inner class AdmobPaidEventCallback : OnPaidEventListener {
        override fun onPaidEvent(adValue: AdValue) {
            Log.d("adsmanager", "AppOpenAds onPaidEvent")
            // Needs registerLifecycle to have set application, or the non-null assertion throws.
            ProxAds.getInstance().logAdmobPaidEvent(application!!, adValue)
        }
    }

    //region Activity Lifecycle methods
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        Log.d("activitylifecycle", "onActivityCreated: $activity")
    }

    /**
     * currentActivity is not replaced while an ad is on screen, so an activity started during the
     * ad, such as the ad's own screen, does not take its place.
     */
    override fun onActivityStarted(activity: Activity) {
        if (!isShowingAd) {
            currentActivity = activity
        }
        Log.d("activitylifecycle", "onActivityStarted: $activity")
    }

    override fun onActivityResumed(activity: Activity) {
        // IronSource resume and pause are forwarded only when the ad type is admob.
        if (ProxAds.getInstance().isAdsType == "admob") {
            IronSource.onResume(activity)
        }
        Log.d("activitylifecycle", "onActivityResumed: $activity")
    }

    override fun onActivityPaused(activity: Activity) {
        if (ProxAds.getInstance().isAdsType == "admob") {
            IronSource.onPause(activity)
        }
        Log.d("activitylifecycle", "onActivityPaused: $activity")
    }

    override fun onActivityStopped(activity: Activity) {
        Log.d("activitylifecycle", "onActivityStopped: $activity")
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
        Log.d("activitylifecycle", "onActivitySaveInstanceState: $activity")
    }

    override fun onActivityDestroyed(activity: Activity) {
        Log.d("activitylifecycle", "onActivityDestroyed: $activity")
    }
    //endregion
}
