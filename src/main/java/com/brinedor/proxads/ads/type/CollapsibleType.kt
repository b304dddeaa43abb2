/*
 * Runtime-retained annotation grouping three collapsible placement strings: bottom, top and
 * normal.
 */
package com.brinedor.proxads.ads.type

@Retention(AnnotationRetention.RUNTIME)
annotation class CollapsibleType {
    companion object {
        const val BOTTOM = "bottom"
        const val TOP = "top"
        const val NORMAL = "normal"
    }
}
