package com.brinedor.proxpurchase.billing

import androidx.annotation.VisibleForTesting

/**
 * Purchase state of the app: whether "remove ads" has been bought. Play Billing is not part of
 * this build, so nothing can be bought: the state stays unpaid unless a test sets it.
 */
class ProxPurchase private constructor() {

    /** True once "remove ads" is bought; every ad load and show is refused then. */
    var isRemoveAds = false
        /**
         * The annotation is a lint check, not an access rule; only tests are meant to write the
         * flag.
         */
        @VisibleForTesting set

    /**
     * Buys [productId]. Without Play Billing nothing is bought: the answer is the state as it
     * stands, false (unpaid) unless a test has set it.
     */
    fun purchase(productId: String): Boolean = isRemoveAds

    companion object {
        /**
         * One purchase state for the whole process, built when the companion is loaded.
         */
        private val instance = ProxPurchase()

        @JvmStatic
        fun getInstance(): ProxPurchase = instance

        /**
         * Reads the same flag as getInstance().isRemoveAds.
         */
        fun isRemoveAds(): Boolean = instance.isRemoveAds
    }
}
