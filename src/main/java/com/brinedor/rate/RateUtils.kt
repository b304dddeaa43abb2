package com.brinedor.rate

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.google.rate.ProxRateConfig
import com.brinedor.proxads.R
import com.brinedor.proxpurchase.InstanceHolder
import com.brinedor.proxpurchase.RatingDialogFragment
import kotlin.jvm.JvmStatic

/**
 * Stateless facade: the dialog it drives lives in InstanceHolder.manager, so every call acts on
 * whichever fragment the latest init created.
 */
object RateUtils {

    @JvmStatic
    fun getInstance(): RateUtils {
        return this
    }

    /**
     * Method init RateUtils fragment
     */
    @JvmStatic
    fun init() {
        // Same as init(layoutId) with the bundled rating layout; calling either again replaces the
        // held fragment and drops any config already set.
        val bundle = Bundle()
        bundle.putInt("LAYOUT_ID", R.layout._dialog_rating)
        val fragment = RatingDialogFragment()
        fragment.arguments = bundle
        InstanceHolder.manager = fragment
    }

    /**
     * Method to check value rate app
     *
     * @param context param context
     * @return if true rating success or false
     */
    @JvmStatic
    fun isRated(context: Context): Boolean {
        // Reads the flag from the "prox" preferences file; a missing key counts as not rated.
        return context.getSharedPreferences(
            "prox",
            Context.MODE_PRIVATE
        ).getBoolean("isRated", false)
    }

    /**
     * Set config dialog of rate app
     *
     * @param config param config rate app
     */
    @JvmStatic
    fun setConfig(config: ProxRateConfig) {
        // Has no effect before init, because the safe call skips a null manager; call init first.
        InstanceHolder.manager?.config = config
    }

    /**
     * Show dialog rate always
     *
     * @param fm param FragmentManager
     */
    @JvmStatic
    fun showAlways(fm: FragmentManager) {
        // Shows the dialog regardless of the stored flag, tagged "prox"; does nothing if init was
        // never called.
        InstanceHolder.manager?.show(fm, "prox")
    }

    /**
     * Check display dialog if not rated
     *
     * @param context param context is necessary
     * @param fm      param FragmentManager is necessary
     */
    @JvmStatic
    fun showIfNeed(context: Context, fm: FragmentManager) {
        // Same preferences file and key as isRated, so both always agree.
        val isRated: Boolean = context.getSharedPreferences(
            "prox",
            Context.MODE_PRIVATE
        ).getBoolean("isRated", false)
        if (!isRated) {
            InstanceHolder.manager?.show(fm, "prox")
        } else {
            // An already rated user gets the listener's onRated callback instead of the dialog, so
            // callers can continue their flow either way.
            InstanceHolder.manager?.config?.listener?.onRated()
        }
    }

    /**
     * Init fragment rate
     *
     * @param layoutId layout used by the rating dialog
     */
    @JvmStatic
    fun init(layoutId: Int) {
        val bundle = Bundle()
        bundle.putInt("LAYOUT_ID", layoutId)
        val fragment = RatingDialogFragment()
        fragment.arguments = bundle
        InstanceHolder.manager = fragment
    }
}
