package com.brinedor.purchase

import com.brinedor.proxpurchase.billing.ProxPurchase

object PurchaseUtils {

    /**
     * Runs [onPurchased] when "remove ads" is bought, else [onNotPurchased].
     */
    @JvmStatic
    fun setActionPurchase(onPurchased: () -> Unit, onNotPurchased: () -> Unit) {
        // Exactly one of the two runs, at once, on the caller's thread.
        if (ProxPurchase.getInstance().isRemoveAds) onPurchased() else onNotPurchased()
    }
}
