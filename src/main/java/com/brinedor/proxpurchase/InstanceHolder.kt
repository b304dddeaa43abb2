/*
 * Keeps one process-wide, nullable RatingDialogFragment reference, initially null.
 */
package com.brinedor.proxpurchase

internal object InstanceHolder {
    var manager: RatingDialogFragment? = null
}
