/*
 * Turns interstitial status updates into a single splash outcome: the first LOADED or ERROR is
 * passed to listener, using the registry's shared splashHandled flag and mainHandler.
 */
package com.brinedor.proxpurchase

import android.app.Activity
import com.google.ads.pro.base.InterstitialAds

class InterstitialStatusListener(
    private val loader: AdsRegistry,
    private val activity: Activity,
    private val listener: (InterstitialAds.Status) -> Unit,
) : Function1<InterstitialAds.Status, Unit> {
    override fun invoke(status: InterstitialAds.Status) {
        when (status) {
            InterstitialAds.Status.LOADED -> {
                // Only the first LOADED or ERROR is forwarded, and later statuses are ignored once
                // splashHandled is set.
                if (!loader.splashHandled) {
                    loader.splashHandled = true
                    // Every callback or message still queued on mainHandler is dropped once the
                    // outcome is decided.
                    loader.mainHandler.removeCallbacksAndMessages(null)
                    // splashHandled is already set here, so an outcome reaching a closing activity
                    // is consumed and never delivered later.
                    if (activity.isDestroyed || activity.isFinishing) return
                    listener(InterstitialAds.Status.LOADED)
                }
            }

            InterstitialAds.Status.ERROR -> {
                if (!loader.splashHandled) {
                    loader.splashHandled = true
                    loader.mainHandler.removeCallbacksAndMessages(null)
                    if (activity.isDestroyed || activity.isFinishing) return
                    listener(InterstitialAds.Status.ERROR)
                }
            }

            else -> Unit
        }
    }
}
