/*
 * Wraps a Status lambda in a class that forwards each call to it.
 */
package com.brinedor.proxpurchase

import com.google.ads.pro.base.InterstitialAds.Status

private class StatusCallback(private val callback: (Status) -> Unit) : (Status) -> Unit {
    override fun invoke(it: Status) = callback(it)
}
