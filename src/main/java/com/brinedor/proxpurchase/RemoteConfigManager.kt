/*
 * Holds the Firebase Remote Config object behind one lazily created shared instance. fetchConfig
 * sets zero-interval settings, fetches and activates values, and passes the config to the
 * callback.
 */
package com.brinedor.proxpurchase

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings

class RemoteConfigManager {

    private val remoteConfig = Firebase.remoteConfig

    companion object {
        val instance by lazy(RemoteConfigManagerFactory)
    }

    fun getRemoteConfig() = remoteConfig

    fun fetchConfig(onComplete: RemoteConfigFetchCallback) {
        val settings = remoteConfigSettings(RemoteConfigSettingsConfigurer)
        remoteConfig.setConfigSettingsAsync(settings)

        remoteConfig.fetchAndActivate().addOnCompleteListener {
            // On failure the callback is never called and no error is reported.
            if (it.isComplete && it.isSuccessful) {
                onComplete(remoteConfig)
            }
        }
    }
}
