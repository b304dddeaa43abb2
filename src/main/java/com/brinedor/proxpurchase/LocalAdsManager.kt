package com.brinedor.proxpurchase

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.google.ads.pro.cache.Ads
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import java.io.File

/**
 * The cache is kept AES-encrypted, and the codec for it is not part of this build: there is no
 * encrypted text, so [LocalAdsManager.updateCache] reports its error event.
 */
private val String.encrypted: String?
    get() = null

class LocalAdsManager {
    var localConfigName = "config_ads_local"
    var cacheFileName = ".config_ads_cache.txt"

    /**
     * Overwrites the cache file with the encrypted JSON; any failure is logged to analytics, never
     * thrown.
     */
    fun updateCache(context: Context, json: String){
        try {
            val file = File(context.filesDir, cacheFileName).apply {
                createNewFile()
            }
            // A null encryption result is turned into an exception so it reaches the same error
            // event.
            file.writeText(json.encrypted ?: throw Exception("text null"))
            Log.d("AdsManagerLocal", "Update Cache: Success")
        } catch (e: Exception) {
            Log.d("AdsManagerLocal", "Update Cache Exception: ${e.message}")
            val bundle = Bundle().apply {
                putString("error_message", e.message )
            }
            Firebase.analytics.logEvent("DEV_update_cache_error", bundle)
        }
    }

    /**
     * The bundled config (raw [localConfigName]) and the cache are AES-encrypted and their codec is
     * not part of this build, so no local config is available: [onLoaded] is never called and the
     * ads config comes from Remote Config alone.
     */
    fun loadFromAssets(context: Context, onLoaded: (Ads) -> Unit) {
        Log.d("AdsManagerLocal", "Local: unavailable")
    }

    companion object {
        /**
         * Shared single instance, built on first access.
         */
        val instance = lazy { LocalAdsManager() }
    }
}
