/*
 * Holds one shared rate dialog, created by either init, and shows it every time or only while the
 * stored "isRated" flag is unset.
 */
package com.brinedor.rate

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.google.rate.ProxRateConfig

object ProxRateDialog {

    /**
     * Stays null until an init overload runs, so earlier setConfig or show calls do nothing.
     */
    private var mDialog: RateDialog? = null

    fun init() {
        mDialog = RateDialog.newInstance()
    }

    fun init(layoutId:Int) {
        mDialog = RateDialog.newInstance(layoutId)
    }

    fun setConfig(config:ProxRateConfig) {
        mDialog?.setConfig(config)
    }

    fun isRated(context: Context): Boolean {
        val pre = context.getSharedPreferences("prox", Context.MODE_PRIVATE)
        return pre.getBoolean("isRated", false)
    }

    fun showAlways(fm:FragmentManager) {
        mDialog?.show(fm, "prox")
    }

    /**
     * When already rated, the dialog is skipped and the configured listener's onRated runs
     * instead.
     */
    fun showIfNeed(context: Context, fm: FragmentManager) {
        if(!isRated(context)) {
            mDialog?.show(fm, "prox")
        } else {
            mDialog?.config?.listener?.onRated()
        }

    }
}
