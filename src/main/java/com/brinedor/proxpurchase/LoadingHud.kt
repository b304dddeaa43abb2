/*
 * Shows a non-cancellable loading spinner for 700 ms on the main thread, then dismisses it and
 * runs onDismiss.
 */
package com.brinedor.proxpurchase

import android.app.Activity
import android.os.Handler
import android.os.Looper
import io.github.rupinderjeet.kprogresshud.KProgressHUD

internal object LoadingHud {

    fun showHudThenDismiss(
        activity: Activity,
        onDismiss: () -> Unit
    ) {
        val hud = KProgressHUD.create(activity)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setCancellable(false)
            .setAnimationSpeed(2)
            .setAutoDismiss(true)
            .setDimAmount(0.5f)
            .apply { setLabel("Loading ads") }
            .show()

        Handler(Looper.getMainLooper()).postDelayed({
            // If the activity is gone by then, neither dismiss nor onDismiss runs, so the caller's
            // continuation is skipped.
            if (activity.isDestroyed || activity.isFinishing) return@postDelayed
            hud.dismiss()
            onDismiss()
        }, 700L)
    }
}
