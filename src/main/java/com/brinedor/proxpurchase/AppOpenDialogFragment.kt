/*
 * Shows a full-screen dialog with a transparent window background that can't be closed by an
 * outside touch or by back, and wraps show and dismiss so that repeated calls are skipped and
 * exceptions are printed instead of thrown.
 */
package com.brinedor.proxpurchase

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

open class AppOpenDialogFragment : DialogFragment() {

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(
            com.brinedor.proxads.R.layout.app_open_dialog_fragment,
            container,
            false
        )
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.run {
            setCanceledOnTouchOutside(false)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        // With cancellation off, only dismiss closes the dialog.
        isCancelable = false
    }

    final override fun show(manager: FragmentManager, tag: String?) {
        // Skips when already visible; otherwise it removes this fragment from the manager before
        // showing it again.
        if (isVisible) return
        try {
            manager.beginTransaction().remove(this).commit()
            super.show(manager, tag)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    final override fun dismiss() {
        if (isVisible) {
            try {
                super.dismissAllowingStateLoss()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
}
