package com.brinedor.proxpurchase

import android.content.Context
import com.google.ads.pro.cache.Ads

class AdsConfig {

    var remoteConfigKey: String = "config_ads_remote"

    /**
     * Fetches Remote Config and hands the ads config under [remoteConfigKey] to [onLoaded];
     * [onComplete] runs as soon as the fetch completes, before the config is parsed.
     */
    fun loadFromRemoteConfig(context: Context, onLoaded: (Ads) -> Unit, onComplete: () -> Unit) {
        RemoteConfigManager.instance.fetchConfig(
            RemoteConfigFetchCallback({ onComplete() }, this, System.currentTimeMillis(), context, onLoaded)
        )
    }

    /**
     * Singleton instance – safely initialized using lazy delegation.
     */
    companion object {
        /**
         * The lazy default is synchronized, so one instance is created even under concurrent first
         * access.
         */
        val instance = lazy { AdsConfig() }
    }
}
