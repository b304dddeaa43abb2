package com.brinedor.proxpurchase

import android.app.Application
import android.util.Log
import com.google.ads.pro.application.AppOpenAdsManager
import com.google.ads.pro.cache.Ads

/**
 * Base Application of an app with ads: it starts the app-open ads and loads the ads config; once
 * the config is known it starts the SDK of the configured network, gives the app-open ads their
 * id and tells the observers of [AdsManager.adsLoadedState].
 */
abstract class AdsApplication : Application() {

    /** The AppLovin SDK key, for an ads config of type "max"; the app gives none. */
    protected open val maxSdkKey: String = ""

    /**
     * App-open ads are initialized before the config request, so they exist before any id or
     * enabled state is set.
     */
    override fun onCreate() {
        super.onCreate()
        AppOpenAdsManager.getInstance().initialize(this)
        // The SDK and the app-open id are set only in onAdsConfigLoaded. When no config arrives,
        // this code just logs a line.
        AdsManager.fetchAdsConfig(this, ::onAdsConfigLoaded, {
            Log.d("AdsManager", "Ads config: none arrived")
        }, {})
    }

    private fun onAdsConfigLoaded(ads: Ads) {
        AdsManager.mediationType = ads.adsType
        // A type other than "admob" or "max" starts no SDK, but the app-open settings below still
        // apply.
        when (ads.adsType) {
            "admob" -> AdmobManager.initialize(this)
            "max" -> MaxAdManager.initializeAdsSdk(this, maxSdkKey)
        }
        val appOpenAds = AppOpenAdsManager.getInstance()
        // App-open ads run only when ads as a whole and the app-open entry are both enabled.
        appOpenAds.setAdsEnabled(ads.status && ads.appOpen.status)
        // Every type except "max" uses the AdMob id.
        appOpenAds.setAppOpenAdId(if (ads.adsType == "max") ads.appOpen.idAds.idMax else ads.appOpen.idAds.idAdmob)
        // Set last, so observers are told only after the SDK start and the app-open setup.
        AdsManager.adsLoadedState.value = true
    }
}
