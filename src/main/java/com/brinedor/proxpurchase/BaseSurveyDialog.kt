/*
 * Shows a caller-supplied survey layout inside a fixed frame, in a dialog that only its own
 * buttons can close. Subclasses decide when the survey counts as complete and what skipping does.
 * Submit shows a confirmation panel and closes a second later, while "Not now" runs onSkipped
 * before closing.
 */
package com.brinedor.proxpurchase

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.Toast

abstract class BaseSurveyDialog(
    context: Context,
    val layout: LinearLayout
) : Dialog(context) {

    private lateinit var binding: SurveyDialogBinding

    abstract fun isSurveyComplete(): Boolean

    abstract fun onSkipped()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The binding is lateinit and is set here, before any view of it is touched.
        binding = SurveyDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // On a 1080×2340 screen, this gives a 972×1872 window.
        val width = (context.resources.displayMetrics.widthPixels * 0.9).toInt()
        val height = (context.resources.displayMetrics.heightPixels * 0.8).toInt()

        val window = window!!
        window.setLayout(width, height)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCancelable(false)

        // addView requires that the layout has no parent yet.
        binding.layoutMain.addView(
            layout
        )
        binding.btnNotNow.setOnClickListener {
            onSkipped()
            cancel()
        }

        binding.btnSubmit.setOnClickListener {
            if (isSurveyComplete()) {
                binding.layoutSubmitted.root.visibility = View.VISIBLE
                // The one-second delay keeps the confirmation visible before closing.
                Handler(Looper.getMainLooper()).postDelayed({
                    dismissSurvey()
                }, DateUtils.SECOND_IN_MILLIS)
            } else {
                Toast.makeText(
                    context,
                    "Please complete the information and then click the \"Submit\" button.",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    private fun dismissSurvey() {
        // cancel also runs any cancel listener before dismissing.
        cancel()
    }

}
