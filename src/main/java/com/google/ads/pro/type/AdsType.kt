package com.google.ads.pro.type

/**
 * Annotation holding constants for different advertising types.
 * It can be used to refer to various ad mediation platforms.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class AdsType {
    companion object {
        // Constant representing AdMob advertising platform
        const val ADMOB = "admob"
        /**
         * String id for the AppLovin MAX mediation platform; compare against raw values like
         * "admob".
         */
        const val MAX = "max"
    }
}
