/*
 * Of this class's own state, the overrides use only binding and config. onCreate writes the
 * config's questions and labels into the radio buttons and check boxes; isSurveyComplete reads
 * both answers back and logs "click_submit" when both exist; onSkipped logs "click_cancel" with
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
 * Survey style 6: radio options for the first question, check boxes for the second (the checked
 * labels joined with ", "); reported to Firebase Analytics.
 */
internal class Survey6Dialog(
    context: Context,
    private val binding: Survey6Binding,
    private val config: SurveyConfig
) : BaseSurveyDialog(context, binding.root) {
    override fun onSkipped() {
        Firebase.analytics.logEvent("prox_survey", bundleOf(
            "event_type" to "click_cancel",
            "survey_name" to config.getSurveyName(),
        ))
    }

    override fun isSurveyComplete(): Boolean {
        // This answer is built before the radio check, so it is joined even when the call then
        // returns false. Boxes join in list order, e.g. the second and third checked as "B" and
        // "C" give "B, C".
        val answer2 = listOf(binding.checkbox21, binding.checkbox22, binding.checkbox23)
            .filter { it.isChecked }.joinToString(", ") { it.text }
        // -1 means the group has no checked button; returning false logs nothing.
        if (binding.radioGroup1.checkedRadioButtonId == -1 || answer2.isEmpty()) return false
        // The first answer's !! throws if the dialog's findViewById finds no view with the checked
        // id.
        Firebase.analytics.logEvent("prox_survey", bundleOf(
            "event_type" to "click_submit",
            "survey_name" to config.getSurveyName(),
            "question_1" to binding.txtQuestion1.text.toString(),
            "answer_1" to findViewById<RadioButton>(binding.radioGroup1.checkedRadioButtonId)!!.text.toString(),
            "question_2" to binding.txtQuestion2.text.toString(),
            "answer_2" to answer2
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
            checkbox21.text = config.getOption21()
            checkbox22.text = config.getOption22()
            checkbox23.text = config.getOption23()
        }
    }
}
