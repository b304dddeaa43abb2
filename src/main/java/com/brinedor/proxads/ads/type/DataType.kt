/*
 * Runtime-retained annotation grouping three data source strings: cache, local and unknown.
 */
package com.brinedor.proxads.ads.type

@Retention(AnnotationRetention.RUNTIME)
annotation class DataType {
    companion object {
        const val CACHE = "cache"
        const val LOCAL = "local"
        const val UNKNOWN = "unknown"
    }
}
