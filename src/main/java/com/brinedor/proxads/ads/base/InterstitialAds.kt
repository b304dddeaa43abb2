/*
 * Adds a progress overlay to interstitial ads. After a successful show it displays a hud, which is
 * created once and reused, and on close it dismisses and drops it. Both steps are skipped while
 * the activity is finishing or destroyed.
 */
package com.brinedor.proxads.ads.base

import android.app.Activity
import androidx.annotation.CallSuper
import com.ntduc.kprogresshud.KProgressHUD
import com.brinedor.proxads.ads.ProxAds

internal abstract class InterstitialAds<T>(activity: Activity, adsId: String) : BaseAds<T>(activity, adsId) {

    private var hud: KProgressHUD? = null

    @CallSuper
    override fun onShowSuccess() {
        super.onShowSuccess()
        if (!activity.isFinishing && !activity.isDestroyed) {
            if (hud == null) {
                hud = ProxAds.createKHub(activity, false)
            }
            hud!!.show()
        }
    }

    @CallSuper
    override fun onAdClosed() {
        super.onAdClosed()
        if (!activity.isFinishing && !activity.isDestroyed) {
            hud?.let {
                it.dismiss()
                hud = null
            }
        }
    }
}
