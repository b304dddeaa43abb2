/*
 * Applies a finished Remote Config fetch to the cache. It reads the JSON string stored under the
 * cache's key and parses it into Ads with Gson. It passes the result to checkDataAds, then saves
 * the raw JSON with updateCache.
 */
package com.brinedor.proxads.ads.cache

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.brinedor.proxads.ads.cache.data.Ads

internal fun applyRemoteConfig(
    task: Task<Boolean>,
    remoteConfig: FirebaseRemoteConfig,
    proxAdsCache: ProxAdsCache,
    context: Context
) {
    // A task that is unfinished or failed is only logged and leaves the cache unchanged.
    if (task.isComplete && task.isSuccessful) {
        try {
            val jsonRemoteConfig = remoteConfig.getString(proxAdsCache.keyRemoteConfig)
            val adsData = Gson().fromJson(
                jsonRemoteConfig,
                Ads::class.java
            )
            proxAdsCache.checkDataAds(adsData)
            proxAdsCache.updateCache(context, jsonRemoteConfig)
        } catch (ex: Exception) {
            // An error in parsing, checking or saving is sent as an analytics event with its
            // message and then logged. If an earlier step throws, updateCache is skipped.
            val bundle = Bundle()
            bundle.putString("error_message", ex.message)
            Firebase.analytics.logEvent("REMOTE_CONFIG_ERROR", bundle)
            Log.d("proxadscache", "RemoteConfig Exception: ${ex.message}")
        }
    } else {
        Log.d("proxadscache", "RemoteConfig: Task is not successful")
    }
}
