/*
 * Wraps full-screen ads in a progress dialog. onShowSuccess opens a non-cancellable spinner after
 * the base bookkeeping, and onAdClosed dismisses it. isReadyShowAds starts at NONE, and nothing
 * here updates it.
 */
package com.google.ads.pro.base

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import io.github.rupinderjeet.kprogresshud.KProgressHUD

abstract class InterstitialAds<T>(
    activity: Activity,
    adsId: String
) :
    BaseAds<T>(activity, adsId) {
    enum class Status {
        NONE, LOADING, LOADED, ERROR
    }

    val isReadyShowAds = MutableLiveData(Status.NONE)

    override fun onAdClosed() {
        super.onAdClosed()
        // Once the activity is finishing or destroyed the dialog is not touched, and hud keeps its
        // value.
        if (!activity.isFinishing && !activity.isDestroyed) {
            hud?.dismiss()
            hud = null
        }
    }

    override fun onShowSuccess() {
        super.onShowSuccess()
        if (!activity.isFinishing && !activity.isDestroyed) {
            hud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setAutoDismiss(true)
                .setDimAmount(0.5f)
            hud?.show()
        }
    }

    private var hud: KProgressHUD? = null

}
