package com.brinedor.proxpurchase

class AdsConfig {

    var remoteConfigKey: String = "config_ads_remote"

    /**
     * Singleton instance – safely initialized using lazy delegation.
     */
    companion object {
        /**
         * The lazy default is synchronized, so one instance is created even under concurrent first
         * access.
         */
        val lazyInstance = lazy { AdsConfig() }
    }
}
