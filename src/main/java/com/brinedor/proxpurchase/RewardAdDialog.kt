/*
 * Shows a countdown dialog before a reward ad. The view reads a TIME value in milliseconds from
 * the arguments and starts a DialogCountdown that updates the timer label every 50 ms. When the
 * countdown finishes, it invokes onTimeout and dismisses the dialog. The start button cancels the
 * countdown, then invokes onTimeout and dismisses. Close and cancel only dismiss. The countdown is
 * cancelled when the view is destroyed, and show and dismiss check visibility and print exceptions
 * instead of throwing.
 */
package com.brinedor.proxpurchase

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.brinedor.proxads.R
import java.util.concurrent.TimeUnit

class RewardAdDialog : DialogFragment() {
    private var countDownTimer: DialogCountdown? = null
    /**
     * Whole seconds left, rounded up, written on each tick by DialogCountdown.
     */
    private var secondsLeft: Long = 0
    /**
     * Invoked either when the start button is pressed or when the countdown ends.
     */
    var onTimeout: (() -> Unit)? = null

    private fun onCloseClicked(view: View) {
        this.dismiss()
    }
    private fun onStartClicked(view: View) {
        // Cancelling first keeps onFinish from invoking onTimeout again.
        this.countDownTimer?.cancel()
        this.onTimeout?.invoke()
        this.dismiss()
    }
    private fun onCancelClicked(view: View) {
        this.dismiss()
    }

    /**
     * Only a visible dialog is dismissed, and state loss is allowed so that dismissing after the
     * host has saved its state does not fail.
     */
    override fun dismiss() {
        if (this.isVisible) {
            try {
                this.dismissAllowingStateLoss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.reward_interstitial_ads_dialog_fragment, container, false)
    }

    override fun onDestroyView() {
        this.countDownTimer?.cancel()
        this.countDownTimer = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dialog = this.dialog
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true)
            val window = dialog.window
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window?.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        this.setCancelable(true)

        // requireArguments throws if no arguments were set, and a missing TIME key reads as 0, so
        // the countdown finishes at once.
        val time = this.requireArguments().getLong("TIME")

        this.countDownTimer = DialogCountdown(time, this, view.findViewById(R.id.timer))
        this.countDownTimer?.start()

        view.findViewById<View?>(R.id.close)?.setOnClickListener { this.onCloseClicked(it) }
        view.findViewById<View?>(R.id.start)?.setOnClickListener { this.onStartClicked(it) }
        view.findViewById<View?>(R.id.cancel)?.setOnClickListener { this.onCancelClicked(it) }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        if (this.isVisible) {
            return
        }
        try {
            // The fragment is removed in its own commit before super.show adds it again, and any
            // exception from either step is printed.
            manager.beginTransaction().remove(this).commit()
            super.show(manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    class DialogCountdown(
        timeMillis: Long,
        private val interstitialAdsDialog: RewardAdDialog,
        private val timer: TextView?,
    ) : CountDownTimer(timeMillis, 50) {

        override fun onTick(millis: Long) {
            // toSeconds truncates, so adding one rounds up: 2,950 ms shows 3 and 40 ms shows 1.
            this.interstitialAdsDialog.secondsLeft = TimeUnit.MILLISECONDS.toSeconds(millis) + 1L
            this.timer?.text = String.format(this.interstitialAdsDialog.getString(R.string._video_starting_in_text), this.interstitialAdsDialog.secondsLeft)
        }

        override fun onFinish() {
            this.interstitialAdsDialog.onTimeout?.invoke()
            this.interstitialAdsDialog.dismiss()
        }
    }
    companion object {
        const val DEFAULT_VALUE = 0
    }
}
