/*
 * Keeps one app-open ad for the whole process, loaded through AdMob or AppLovin Max depending on
 * AdsManager.mediationType, and shows it when the process comes back to the foreground. initialize
 * registers the singleton for activity callbacks, which track the started activity, and for
 * process ON_START, which runs onStart. onStart passes a chain of gates (purchase, consent, other
 * ads, load and show state) and then either shows a ready ad or starts a load. The load and
 * display callbacks update the shared isAdLoading, isAdShowing and ad fields, and each dismissal
 * or display failure clears the ad and loads the next one.
 */
package com.google.ads.pro.application

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd
import com.consent.ConsentManager
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.ironsource.mediationsdk.IronSource
import com.brinedor.proxpurchase.AdsManager
import com.brinedor.proxpurchase.AppOpenDialogFragment
import com.brinedor.proxpurchase.RevenueTracker
import com.brinedor.proxpurchase.billing.ProxPurchase
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.pow

class AppOpenAdsManager private constructor() : LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private var fullScreenCallback: FullScreenCallback? = null
    private var appOpenAd: AppOpenAd? = null
    private var maxAppOpenAd: MaxAppOpenAd? = null
    /**
     * Set true when an ad is displayed (AdMob onAdShowedFullScreenContent, Max onAdDisplayed) and
     * false on dismissal or display failure; while true, onStart will not show and
     * onActivityStarted stops updating the tracked activities.
     */
    private var isAdShowing: Boolean = false
    /**
     * Last activity started while no ad was showing; it is the AdMob load context and the subject
     * of the exclusion check, and is cleared only when that same instance is destroyed.
     */
    private var currentActivity: Activity? = null
    private var application: Application? = null
    private var appOpenAdId: String? = null
    /**
     * Matched by exact Class equality against currentActivity, so a subclass of a listed activity
     * is not excluded.
     */
    private var excludedActivities: ArrayList<Class<*>?>? = null
    private var adsEnabled = true
    /**
     * True from the start of a load until it succeeds or ends in failure; while true, onStart
     * neither shows nor starts a second load.
     */
    private var isAdLoading: Boolean = false
    /**
     * Reset to zero whenever a load starts, succeeds or ends in failure.
     */
    private var count: Double = 0.0
    /**
     * Epoch milliseconds of the last successful AdMob load; isAdAvailable measures ad age from it.
     */
    private var mLoadTime: Long = 0
    /**
     * Single dialog created in initialize and reused for every AdMob ad: shown over
     * appCompatActivity when the ad appears and dismissed when it closes.
     */
    private var loadingDialog:AppOpenDialogFragment? = null
    private var appCompatActivity: AppCompatActivity? = null

    companion object {
        @Volatile
        private var INSTANCE: AppOpenAdsManager? = null

        /**
         * Shared flags that onStart checks before anything else about the ad; onStart resets
         * isAdOtherClicked after one skip, while isAdOtherShowFullScreen is never cleared in this
         * class.
         */
        var isAdOtherShowFullScreen = false
        var isAdOtherClicked = false

        @JvmStatic
        fun getInstance(): AppOpenAdsManager {
            // Returns the shared instance, building it inside a lock on the companion when none is
            // stored yet.
            return INSTANCE ?: synchronized(this) {
                val instance = AppOpenAdsManager()
                INSTANCE = instance
                instance
            }
        }
    }

    fun initialize(application: Application) {
        this.application = application

        // Both registrations are needed: activity callbacks keep currentActivity current, and the
        // process observer makes onStart run on every foreground. excludedActivities is created
        // here, so a non-null application implies a non-null list.
        application.registerActivityLifecycleCallbacks(this)
        excludedActivities = ArrayList()
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        loadingDialog = AppOpenDialogFragment()
    }

    /** Turns the app-open ads on or off; they stay loaded either way. */
    fun setAdsEnabled(enabled: Boolean) {
        adsEnabled = enabled
    }

    /** Activities where no app-open ad is shown; null until [initialize] runs. */
    fun getExcludedActivities(): MutableList<Class<*>?>? = excludedActivities

    /**
     * Sets the app-open ad unit id; onStart is called here so the first load begins as soon as
     * the id is known, without waiting for the next foreground.
     */
    fun setAppOpenAdId(adId: String?) {
        appOpenAdId = adId
        onStart()
    }

    fun loadAppOpenAd() {
        // With no started activity, or an empty or null ad id, this returns without touching
        // isAdLoading, so nothing is loaded and onStart is not blocked.
        val activity = currentActivity ?: return
        val appOpenId = appOpenAdId
        if (!appOpenId.isNullOrEmpty()) {
            count = 0.0
            // Set before the asynchronous load so a foreground event during loading hits the
            // isAdLoading gate in onStart instead of starting a duplicate request.
            isAdLoading = true

            // Create our request to load a new ad.
            val request = AdRequest.Builder().build()
            Log.d("AdsManager", "AppOpenAds loadAds")
            return AppOpenAd.load(
                activity,
                appOpenId,
                request,
                object : AppOpenAd.AppOpenAdLoadCallback() {
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {

                        // Error Analytics
                        val bundle = Bundle()
                        bundle.putString("error_ads", "AdmobAppOpen")
                        bundle.putString("error_id_ads", appOpenAdId)
                        bundle.putString("error_event", "onAdFailedToLoad")
                        bundle.putInt("error_code", loadAdError.code)
                        // Messages are capped at 100 characters for the analytics event: a
                        // 150-character message is logged as its first 100, a 99-character one as
                        // is.
                        val errorMessage =
                            if (loadAdError.message.length < 100) loadAdError.message
                            else loadAdError.message.substring(0, 100)
                        bundle.putString("error_message", errorMessage)
                        Firebase.analytics.logEvent("DEV_ads_error", bundle)
                        Log.d("AdsManager", "AppOpenAds onAdFailedToLoad: " + loadAdError.message)
                        if (0.0 > count) {
                            count++
                            val retryDelay = TimeUnit.SECONDS.toMillis(
                                3.0.pow(6.0.coerceAtMost(count)).toLong()
                            )
                            Handler(Looper.getMainLooper()).postDelayed({ loadAppOpenAd() }, retryDelay)
                        } else {
                            count = 0.0
                            isAdLoading = false
                        }
                    }

                    override fun onAdLoaded(ad: AppOpenAd) {
                        Log.d("AdsManager", "AppOpenAds onAdLoaded: " + ad.responseInfo.mediationAdapterClassName)
                        // One FullScreenCallback is created lazily and then attached to every
                        // later AdMob ad.
                        if (fullScreenCallback == null) {
                            fullScreenCallback = FullScreenCallback()
                        }
                        ad.setFullScreenContentCallback(fullScreenCallback)
                        // Each paid event of this ad is passed to RevenueTracker with the ad's
                        // response info and the current ad unit id.
                        ad.setOnPaidEventListener { adValue: AdValue ->
                            Log.d("AdsManager", "AppOpenAds onPaidEvent")
                            RevenueTracker.trackAdmobRevenue(
                                application!!,
                                adValue,
                                ad.responseInfo.toString(),
                                appOpenAdId
                            )
                        }
                        // Called when an app open ad has loaded.
                        appOpenAd = ad
                        isAdLoading = false
                        count = 0.0

                        // The time the ad was loaded.
                        mLoadTime = Date().time
                    }
                })
        }
    }

    //region Max
    fun loadMaxAppOpenAd() {
        // Unlike the AdMob path, Max is built with the application context, so it only needs
        // initialize to have run, not a started activity.
        val application = this.application ?: return
        val appOpenAdId = this.appOpenAdId

        if (appOpenAdId.isNullOrEmpty()) return

        // Create our request to load a new ad.
        val maxAppOpenAd = MaxAppOpenAd(appOpenAdId, application)

        // Every Max revenue event goes to RevenueTracker; application is non-null here because of
        // the check at the top.
        maxAppOpenAd.setRevenueListener { ad ->
            Log.d("AdsManager", "AppOpenAds onPaidEvent")
            RevenueTracker.trackMaxRevenue(this@AppOpenAdsManager.application!!, ad)
        }

        maxAppOpenAd.setListener(object : MaxAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                Log.d("AdsManager", "AppOpenAds onAdLoaded ${ad.networkName}")

                // The new ad is stored only after it loads, so isAdAvailable stays false under Max
                // until this callback runs.
                this@AppOpenAdsManager.maxAppOpenAd = maxAppOpenAd
                count = 0.0
                isAdLoading = false

            }

            override fun onAdDisplayed(ad: MaxAd) {
                Log.d("AdsManager", "AppOpenAds onAdDisplayed")
                isAdShowing = true
            }

            override fun onAdHidden(ad: MaxAd) {
                Log.d("AdsManager", "AppOpenAds onAdHidden")
                // Clearing the ad and reloading at once means the next foreground usually finds a
                // fresh ad ready.
                this@AppOpenAdsManager.maxAppOpenAd = null
                isAdShowing = false

                loadMaxAppOpenAd()
            }

            override fun onAdClicked(ad: MaxAd) {
                Log.d("AdsManager", "AppOpenAds onAdClicked")
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {

                // Error Analytics
                val bundle = Bundle()
                bundle.putString("error_ads", "MaxAppOpen")
                bundle.putString("error_id_ads", this@AppOpenAdsManager.appOpenAdId)
                bundle.putString("error_event", "onAdLoadFailed")
                bundle.putInt("error_code", error.code)
                val errorMessage =
                    if (error.message.length < 100) error.message
                    else error.message.substring(0, 100)
                bundle.putString("error_message", errorMessage)
                Firebase.analytics.logEvent("DEV_ads_error", bundle)

                Log.d("AdsManager", "AppOpenAds onAdLoadFailed: ${error.message}")

                if (0.0 > count) {
                    count++
                    val retryDelay = TimeUnit.SECONDS.toMillis(
                        3.0.pow(6.0.coerceAtMost(count)).toLong()
                    )
                    Handler(Looper.getMainLooper()).postDelayed({ loadMaxAppOpenAd() }, retryDelay)
                } else {
                    count = 0.0
                    isAdLoading = false
                }
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {

                // Error Analytics
                val bundle = Bundle()
                bundle.putString("error_ads", "MaxAppOpen")
                bundle.putString("error_id_ads", this@AppOpenAdsManager.appOpenAdId)
                bundle.putString("error_event", "onAdDisplayFailed")
                bundle.putInt("error_code", error.code)
                val errorMessage =
                    if (error.message.length < 100) error.message
                    else error.message.substring(0, 100)
                bundle.putString("error_message", errorMessage)
                Firebase.analytics.logEvent("DEV_ads_error", bundle)

                Log.d("AdsManager", "AppOpenAds onAdDisplayFailed: ${error.message}")

                // A failed display is handled like a hide: the ad is dropped, isAdShowing is
                // cleared and a new load starts.
                this@AppOpenAdsManager.maxAppOpenAd = null
                isAdShowing = false

                loadMaxAppOpenAd()
            }
        })

        Log.d("AdsManager", "AppOpenAds loadAds")
        // The loading flags are set after loadAd is called; onAdLoaded and onAdLoadFailed reset
        // them.
        maxAppOpenAd.loadAd()

        count = 0.0
        isAdLoading = true
        return
    }
    //endregion

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        Log.d("activitylifecycle", "onActivityCreated: $activity")
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Identity checks make sure that destroying some other activity keeps the tracked
        // references, while a destroyed tracked activity is not held on to.
        if (currentActivity === activity) currentActivity = null
        if (appCompatActivity === activity) appCompatActivity = null
        Log.d("activitylifecycle", "onActivityDestroyed: $activity")
    }

    override fun onActivityPaused(activity: Activity) {
        // With mediation type "admob", the IronSource SDK is told about every activity pause and
        // resume.
        if ((AdsManager.mediationType ?: "unknown") == "admob") {
            IronSource.onPause(activity)
        }
        Log.d("activitylifecycle", "onActivityPaused: $activity")
    }

    override fun onActivityResumed(activity: Activity) {

        if ((AdsManager.mediationType ?: "unknown") == "admob") {
            IronSource.onResume(activity)
        }

        Log.d("activitylifecycle", "onActivityResumed: $activity")
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
        Log.d("activitylifecycle", "onActivitySaveInstanceState: $activity")
    }

    override fun onActivityStarted(activity: Activity) {
        // While an ad is on screen, activities that start are ignored, so the tracked activity
        // stays the one seen before the ad.
        if (!isAdShowing) {
            currentActivity = activity
            if (activity is AppCompatActivity) {
                appCompatActivity = activity
            }
        }
        Log.d("activitylifecycle", "onActivityStarted: $activity")
    }

    override fun onActivityStopped(activity: Activity) {
        Log.d("activitylifecycle", "onActivityStopped: $activity")
    }

    /**
     * LifecycleObserver method that shows the app open ad when the app moves to foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        ProxPurchase.getInstance()
        // Users for whom ProxPurchase.isRemoveAds() is true get neither a show nor a load.
        if (ProxPurchase.isRemoveAds()) return

        if (application == null) {
            Log.d("AdsManager", "AppOpenAds cannot show because application is null")
            return
        }
        if (currentActivity == null) {
            Log.d("AdsManager", "AppOpenAds cannot show because currentActivity is null")
            return
        }

        // EU CONSENT
        var consentManager = ConsentManager(currentActivity!!)
        // When ConsentManager says ads cannot be shown, the method stops only if isGDPR is true;
        // otherwise it carries on.
        if (!consentManager.canShowAds(currentActivity!!)) {
            consentManager = ConsentManager(currentActivity!!)
            if (consentManager.isGDPR(currentActivity!!)) return
        }

        // ADS OTHER - ACTIVITY
        if (isAdOtherClicked) {
            Log.d("AdsManager", "AppOpenAds cannot show because isAdOtherClicked is true")
            // The clicked flag suppresses just one foreground: it is reset here, so the next
            // ON_START proceeds normally.
            isAdOtherClicked = false
            return
        }

        // ADS OTHER - FULLSCREEN
        if (isAdOtherShowFullScreen) {
            Log.d("AdsManager", "AppOpenAds cannot show because isAdOtherShowFullScreen is true")
            return
        }

        // IS LOADING ADS
        if (isAdLoading) {
            Log.d("AdsManager", "AppOpenAds cannot show because ads are being loading")
            return
        }

        // IS SHOWING ADS
        if (isAdShowing) {
            Log.d("AdsManager", "AppOpenAds cannot show because ads are being showing")
            return
        }

        // A null mediationType becomes "unknown", which matches neither branch, so nothing is
        // shown or loaded.
        if ((AdsManager.mediationType ?: "unknown") == "admob") {

            // With no ad, or one older than four hours, a load is started and this foreground
            // shows nothing; the new ad waits for the next ON_START.
            if (!isAdAvailable()) {
                Log.d(
                    "AdsManager",
                    "AppOpenAds cannot show because ads have just started loading"
                )
                loadAppOpenAd()
                return
            }

            // The ad is shown only when the current activity is not excluded and ads are enabled;
            // if not, the loaded ad is kept for a later foreground.
            if (currentActivity != null && !excludedActivities!!.contains(
                    currentActivity!!.javaClass
                ) && adsEnabled
            ) {
                appOpenAd!!.show(currentActivity!!)
            }

        } else if ((AdsManager.mediationType ?: "unknown") == "max") {

            if (!isAdAvailable()) {
                Log.d("AdsManager", "AppOpenAds cannot show because ads have just started loading")
                loadMaxAppOpenAd()
                return
            }

            // The excluded-activity check for Max also uses currentActivity, which the earlier
            // null check guarantees is set.
            if (application != null && !excludedActivities!!.contains(
                    currentActivity!!.javaClass
                ) && adsEnabled
            ) {
                // A stored Max ad is shown only if the SDK reports it ready; otherwise this
                // foreground passes silently and the ad stays stored.
                maxAppOpenAd?.let { if (it.isReady) it.showAd() }
            }
        }

    }

    /**
     * Returns false for any mediation type other than "admob" or "max".
     */
    fun isAdAvailable(): Boolean {
        return if ((AdsManager.mediationType ?: "unknown") == "admob") {
            // An AdMob ad counts as available only for four hours after it loaded; an older ad is
            // treated as absent, so onStart loads a new one instead of showing it. Under Max, only
            // a non-null ad counts, with no age limit.
            appOpenAd != null && Date().time - mLoadTime < 4 * DateUtils.HOUR_IN_MILLIS
        } else (AdsManager.mediationType ?: "unknown") == "max" && maxAppOpenAd != null
    }

    /**
     * Inner class, so these callbacks write the manager's own appOpenAd, isAdShowing and dialog
     * fields.
     */
    inner class FullScreenCallback : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            Log.d("AdsManager", "AppOpenAds onAdDismissedFullScreenContent")
            // Set the reference to null so isAdAvailable() returns false.
            appOpenAd = null
            isAdShowing = false

            // The dialog is dismissed only when the tracked AppCompatActivity still exists and is
            // not finishing; the reload after it runs either way.
            if (appCompatActivity != null && !appCompatActivity!!.isDestroyed && !appCompatActivity!!.isFinishing) {
                loadingDialog?.dismiss()
            }

            loadAppOpenAd()
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            // Error Analytics
            val bundle = Bundle()
            bundle.putString("error_ads", "AdmobAppOpen")
            bundle.putString("error_id_ads", appOpenAdId)
            bundle.putString("error_event", "onAdFailedToShowFullScreenContent")
            bundle.putInt("error_code", adError.code)
            val errorMessage =
                if (adError.message.length < 100) adError.message
                else adError.message.substring(0, 100)
            bundle.putString("error_message", errorMessage)
            Firebase.analytics.logEvent("DEV_ads_error", bundle)

            Log.d(
                "AdsManager",
                "AppOpenAds onAdFailedToShowFullScreenContent: " + adError.message
            )
            // A failed show frees the ad and starts a new load, so the next foreground will not
            // try to show the same ad again.
            appOpenAd = null
            isAdShowing = false
            loadAppOpenAd()
        }

        override fun onAdShowedFullScreenContent() {
            Log.d("AdsManager", "AppOpenAds onAdShowedFullScreenContent")
            isAdShowing = true
            // Same guard as on dismissal: the dialog is shown through the activity's
            // supportFragmentManager only while that activity is alive and not finishing.
            if (appCompatActivity != null && !appCompatActivity!!.isDestroyed && !appCompatActivity!!.isFinishing) {
                loadingDialog?.show(appCompatActivity!!.supportFragmentManager, "AppOpenDialogFragment")
            }
        }

        override fun onAdClicked() {
            Log.d("AdsManager", "AppOpenAds onAdClicked")
            // Called when a click is recorded for an ad.
        }

        override fun onAdImpression() {
            Log.d("AdsManager", "AppOpenAds onAdImpression")
            // Called when an impression is recorded for an ad.
        }
    }
}
