/*
 * Of this class's own state, the overrides use only binding and config. onCreate writes the
 * config's questions and option labels into the views; isSurveyComplete reads which button each
 * group has checked and logs "click_submit" once both have one; onSkipped logs "click_cancel" with
 * only the survey name. Both events go under "prox_survey".
 */
package com.brinedor.proxpurchase

import android.content.Context
import android.os.Bundle
import android.widget.RadioButton
import androidx.core.os.bundleOf
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

/**
 * Survey style 4: radio options for both questions (four for the first, three for the second),
 * reported to Firebase Analytics.
 */
internal class Survey4Dialog(
    context: Context,
    private val binding: Survey4Binding,
    private val config: SurveyConfig
) : BaseSurveyDialog(context, binding.root) {
    override fun onSkipped() {
        Firebase.analytics.logEvent("prox_survey", bundleOf(
            "event_type" to "click_cancel",
            "survey_name" to config.getSurveyName(),
        ))
    }

    override fun isSurveyComplete(): Boolean {
        // A RadioGroup reports -1 when none of its buttons is checked, so both questions must be
        // answered; returning false logs nothing.
        if (binding.radioGroup1.checkedRadioButtonId == -1 || binding.radioGroup2.checkedRadioButtonId == -1) return false
        // Each answer is the checked button's label, looked up by its id through the dialog's
        // findViewById; the !! throws if the dialog's views hold no such id.
        Firebase.analytics.logEvent("prox_survey", bundleOf(
            "event_type" to "click_submit",
            "survey_name" to config.getSurveyName(),
            "question_1" to binding.txtQuestion1.text.toString(),
            "answer_1" to findViewById<RadioButton>(binding.radioGroup1.checkedRadioButtonId)!!.text.toString(),
            "question_2" to binding.txtQuestion2.text.toString(),
            "answer_2" to findViewById<RadioButton>(binding.radioGroup2.checkedRadioButtonId)!!.text.toString()
        ))
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.apply {
            txtQuestion1.text = config.getQuestion1()
            option11.text = config.getOption11()
            option12.text = config.getOption12()
            option13.text = config.getOption13()
            option14.text = config.getOption14()
            txtQuestion2.text = config.getQuestion2()
            option21.text = config.getOption21()
            option22.text = config.getOption22()
            option23.text = config.getOption23()
        }
    }
}
