/*
 * Lists region modes, each with a fixed index from zero to two.
 */
package com.brinedor.proxpurchase

enum class GdprRegion {
    DISABLED,
    EEA,
    NOT_EEA;

    internal val index by lazy {
        when (this@GdprRegion) {
            DISABLED -> 0
            EEA -> 1
            NOT_EEA -> 2
        }
    }
}
