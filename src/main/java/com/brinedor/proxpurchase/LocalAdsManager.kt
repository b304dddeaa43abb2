package com.brinedor.proxpurchase

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import java.io.File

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

    companion object {
        /**
         * Shared single instance, built on first access.
         */
        val instance by lazy { LocalAdsManager() }
    }
}
