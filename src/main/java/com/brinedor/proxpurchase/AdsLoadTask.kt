package com.brinedor.proxpurchase

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.google.ads.pro.cache.Ads
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loading asset
 * Local assets
 * initial Data
 * Callback data to logic
 */
class AdsLoadTask(
    private val config: LocalAdsManager,
    private val context: Context,
    private val startTime: Long,
    private val callback: (Ads) -> Unit
) {

    // Loads the ads config from the cache file, falling back to local assets
    suspend fun load () {
        // The cache file lives under the app's private files directory and is named by the
        // manager's config.
        val file = File(context.filesDir, config.cacheFileName)
        val dataCache = (if (file.exists()) {
            file.inputStream().use {
                val reader = it.bufferedReader()
                val text = reader.use { r -> r.readText() }
                text
            }
        } else null)?.trim()
        // Missing, blank or whitespace-only cache all fall through to the bundled raw resource.
        if (dataCache.isNullOrEmpty()) {
            // Handle cache error
            Log.d(TAG, "Cache Error: null or empty")
        } else {
            var delivered = false
            try {
                // If decrypt returns null, Gson receives a null string and yields null, which is
                // reported as a cache error so the local assets are tried.
                val reponse =
                    AesCacheCodec.decrypt(dataCache.trim())?.trim().let { jsonString ->
                        Gson().fromJson(jsonString, Ads::class.java)
                    } ?: throw Exception("text null")
                // The shared store is set before the callback runs, so code reached from the
                // callback sees the new config.
                AdsManager.adsStore = reponse
                // Callback to logic
                withContext(Dispatchers.Main) {
                    Log.d(TAG, "Cache: Success")
                    delivered = true
                    callback(reponse)
                }
                // Duration is measured from the caller's start time, so it covers more than
                // decoding, and it is logged only after the callback returns.
                val endTime = System.currentTimeMillis()
                val duration = endTime - startTime
                Firebase.analytics.logEvent("Lib_Decode_time", Bundle().apply {
                    putLong("time", duration)
                })
                // Cached config delivered, local assets are not needed
                return
            } catch (e: Exception) {
                // Once the config is delivered, an error from the callback is its own, not a
                // cache error: it is not answered with the local config.
                if (delivered) throw e
                Log.d(TAG, "Cache Exception: ${e.message}")
                Firebase.analytics.logEvent("DEV_read_cache_ads_error", Bundle().apply {
                    putString("error_message", e.message)
                })
            }
        }

        // Handle read from local assets
        val dataLocal = (try {
            // getIdentifier returns 0 for an unknown name, and openRawResource then throws, which
            // lands in the catch below.
            val inputStream = context.resources.openRawResource(
                context.resources.getIdentifier(
                    config.localConfigName, "raw", context.packageName
                )
            )
            val text = inputStream.bufferedReader().use { it.readText() }
            // The stream is already closed by use above; this second close is harmless.
            inputStream.close()
            text
        } catch (e: Exception) {
            Log.d(TAG, "Local: readDataLocalAds error: ${e.message}")
            Firebase.analytics.logEvent("DEV_cache_error", Bundle().apply {
                putString("error_event", "readDataLocalAds")
                putString("error_message", e.message)
            })
            null
        })?.trim()

        if (dataLocal.isNullOrEmpty()) {
            // Handle read from local assets error
            Log.d(TAG, "Local Error: null or empty")

            // Logged with an empty bundle, so it cannot be told apart from the read failure above
            // by parameters.
            Firebase.analytics.logEvent("DEV_cache_error", Bundle())
        } else {
            // Local data goes through the same decrypt and parse path as the cache, so the raw
            // resource must be encrypted too.
            try {
                val reponse =
                    AesCacheCodec.decrypt(dataLocal.trim())?.trim().let { jsonString ->
                        Gson().fromJson(jsonString, Ads::class.java)
                    } ?: throw Exception("text null")
                AdsManager.adsStore = reponse

                // Callback to logic
                withContext(Dispatchers.Main) {
                    Log.d(TAG, "Local: Success")
                    callback(reponse)
                }
                val endTime = System.currentTimeMillis()
                val duration = endTime - startTime
                Firebase.analytics.logEvent("Lib_Decode_time", Bundle().apply {
                    putLong("time", duration)
                })
            } catch (e: Exception) {
                // When both sources fail, the callback is never invoked.
                Log.d(TAG, "Local Exception: ${e.message}")
                Firebase.analytics.logEvent("DEV_read_local_ads_error", Bundle().apply {
                    putString("error_message", e.message)
                })
            }
        }
    }

    companion object {
        private const val TAG = "AdsManagerLocal"
    }
}
