/*
 * Runtime-retained annotation that can be applied to classes, types and value parameters, grouping
 * three mediation strings, including the combined admob_and_max value.
 */
package com.brinedor.proxads.ads.type

@Retention(AnnotationRetention.RUNTIME)
@Target(
    AnnotationTarget.CLASS,
    AnnotationTarget.TYPE,
    AnnotationTarget.VALUE_PARAMETER
)
annotation class MediationType {
    companion object {
        const val ADMOB = "admob"
        const val ADMOB_AND_MAX = "admob_and_max"
        const val MAX = "max"
    }
}
