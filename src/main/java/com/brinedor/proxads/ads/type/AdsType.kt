/*
 * Runtime-retained annotation whose companion groups two ad source string constants.
 */
package com.brinedor.proxads.ads.type

@Retention(AnnotationRetention.RUNTIME)
annotation class AdsType {
    companion object {
        const val ADMOB = "admob"
        const val MAX = "max"
    }
}
