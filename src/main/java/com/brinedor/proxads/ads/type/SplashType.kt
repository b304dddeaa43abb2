/*
 * Runtime-retained annotation grouping two splash mode strings: open and inter.
 */
package com.brinedor.proxads.ads.type

@Retention(AnnotationRetention.RUNTIME)
annotation class SplashType {
    companion object {
        const val OPEN = "open"
        const val INTER = "inter"
    }
}
