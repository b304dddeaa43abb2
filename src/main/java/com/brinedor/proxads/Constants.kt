/*
 * Shared internal constants for the ad library: key and file names, a splash timeout, retry
 * limits, AdMob application and ad unit ids, and the log tags the ad classes write under.
 * AdmobAppOpenAds takes DEFAULT_MAX_RETRY_ATTEMPT as its retry default.
 */
package com.brinedor.proxads

internal const val NAME_KEY_AES = "YOUR_AES_KEY_16B"
internal const val SIZE_KEY_AES = 128
internal const val NAME_FILE_DATA_CONFIG_ADS_CACHE = ".config_ads_cache.txt"
internal const val NAME_KEY_REMOTE_CONFIG_DEFAULT = "config_ads_default"
internal const val NAME_FILE_DATA_CONFIG_ADS_LOCAL = "config_ads_local"
internal const val DEFAULT_TIMEOUT_SPLASH_ADS = 10_000
/**
 * As the default maxRetryAttempt of AdmobAppOpenAds, 1 allows one retry 3 seconds after a failed
 * load before onLoadFailed is reported.
 */
internal const val DEFAULT_MAX_RETRY_ATTEMPT = 1
/**
 * Where passed as a maxRetryAttempt, 0 reports the first load failure at once with no retry.
 */
internal const val DEFAULT_MAX_RETRY_ATTEMPT_SPLASH_ADS = 0
internal const val DEFAULT_MAX_RETRY_ATTEMPT_APP_OPEN_ADS = 0
internal const val ADMOB_APPLICATION_ID_TEST = "ca-app-pub-3940256099942544~3347511713"
internal const val ADMOB_BANNER_ADS_ID_TEST = "ca-app-pub-3940256099942544/6300978111"
internal const val ADMOB_INTERSTITIAL_ADS_ID_TEST = "ca-app-pub-3940256099942544/8691691433"
internal const val ADMOB_NATIVE_ID_TEST = "ca-app-pub-3940256099942544/1044960115"
internal const val ADMOB_REWARD_ADS_ID_TEST = "ca-app-pub-3940256099942544/5224354917"
internal const val ADMOB_APP_OPEN_ADS_ID_TEST = "ca-app-pub-3940256099942544/3419835294"
internal const val TAG_INIT_ADS = "initads"
internal const val TAG_LOG_ADS = "adsmanager"
internal const val TAG_ACTIVITY_LIFECYCLE = "activitylifecycle"
internal const val TAG_LOG_PROXADS = "proxads"
internal const val TAG_LOG_PROXADS_CACHE = "proxadscache"
internal const val TAG_LOG_AES = "aes"
