package com.brinedor.proxpurchase

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.google.ads.pro.cache.Ads
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Callback that receives the fetched [FirebaseRemoteConfig].
 *
 * This class is responsible for:
 * 1. Logging the config load time to Firebase Analytics.
 * 2. Reading the ads config string from a given key.
 * 3. Parsing the string into an [Ads] object which is passed to the [onLoaded] callback.
 * 4. Saving the raw config string to the local cache.
 * 5. Invoking a secondary [onConfigReady] callback right away, without waiting for the work above.
 * 6. Handling errors and logging them to Firebase Analytics.
 */
class RemoteConfigFetchCallback(
    private val onConfigReady: (FirebaseRemoteConfig) -> Unit,
    private val keySource: AdsConfig,
    private val startTime: Long,
    private val context: Context,
    private val onLoaded: (Ads) -> Unit
) : (FirebaseRemoteConfig) -> Unit {

    /**
     * Returns immediately; parsing, caching and analytics run later on an IO coroutine.
     */
    override fun invoke(remoteConfig: FirebaseRemoteConfig) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Read and parse the remote config string into an Ads object
                val configJson = remoteConfig.getString(keySource.remoteConfigKey).trim()
                // Gson returns null for an empty string, so the declared non-null Ads can still be
                // null here.
                val ads: Ads = Gson().fromJson(configJson, Ads::class.java)

                // Check the parsed config; a broken one throws into the catch below
                AdsManager.validateAdsConfig(ads)

                // Post success result back to the main thread
                withContext(Dispatchers.Main) {
                    // onLoaded runs on the main thread, so it may touch UI.
                    Log.d("AdsManagerRemote", "Remote: Success")
                    onLoaded.invoke(ads)
                }

                // Log config load time
                val elapsed = System.currentTimeMillis() - startTime
                // Elapsed time is measured after onLoaded returns, so it includes the main-thread
                // callback.
                Bundle().apply { putLong("time",elapsed) }.also {
                    Firebase.analytics.logEvent("Lib_Remote_config_load_time",it)
                }

                // Cache raw config string locally
                LocalAdsManager.instance.value.updateCache(context, configJson)

            } catch (e: Exception) {
                // Handle any errors (parsing or otherwise) and send to analytics
                Log.d("AdsManagerRemote", "Remote Exception: ${e.message}")
                // Any failure, including a null or malformed config, lands here and is reported
                // instead of crashing.
                Bundle().apply { putString("error_event", "loadCache")
                    putString("error_message", e.message)}.also {
                    Firebase.analytics.logEvent("DEV_read_remote_ads_error",it)
                }
            }
        }
        // Pass the config on without waiting for the coroutine above
        onConfigReady.invoke(remoteConfig)
    }
}
