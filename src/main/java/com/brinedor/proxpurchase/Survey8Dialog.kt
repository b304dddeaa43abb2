/*
 * Of this class's own state, the overrides use only binding and config. onCreate writes the
 * config's questions, answer hint and option labels into the views; isSurveyComplete reads both
 * answers back and logs "click_submit" when both exist; onSkipped logs "click_cancel" with only
 * the survey name. Both events go under "prox_survey".
 */
package com.brinedor.proxpurchase

import android.content.Context
import android.os.Bundle
import android.widget.RadioButton
import androidx.core.os.bundleOf
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

/**
 * Survey style 8: free text for the first question, radio options for the second, reported to
 * Firebase Analytics.
 */
internal class Survey8Dialog(
    context: Context,
    private val binding: Survey8Binding,
    private val config: SurveyConfig
) : BaseSurveyDialog(context, binding.root) {
    override fun onSkipped() {
        Firebase.analytics.logEvent("prox_survey", bundleOf(
            "event_type" to "click_cancel",
            "survey_name" to config.getSurveyName(),
        ))
    }

    override fun isSurveyComplete(): Boolean {
        // The text answer is trimmed first, so spaces alone count as empty, and -1 means no radio
        // button is checked; either case stops the submit without logging.
        if (binding.txtAnswer1.text.trim().isEmpty() || binding.radioGroup2.checkedRadioButtonId == -1) return false
        // The text answer is sent trimmed, e.g. "  Daily " as "Daily". The radio answer's !!
        // throws if the dialog's findViewById finds no view with the checked id.
        Firebase.analytics.logEvent("prox_survey", bundleOf(
            "event_type" to "click_submit",
            "survey_name" to config.getSurveyName(),
            "question_1" to binding.txtQuestion1.text.toString(),
            "answer_1" to binding.txtAnswer1.text.trim().toString(),
            "question_2" to binding.txtQuestion2.text.toString(),
            "answer_2" to findViewById<RadioButton>(binding.radioGroup2.checkedRadioButtonId)!!.text.toString()
        ))
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.apply {
            txtQuestion1.text = config.getQuestion1()
            txtAnswer1.hint = config.getHintAnswer1()
            txtQuestion2.text = config.getQuestion2()
            option21.text = config.getOption21()
            option22.text = config.getOption22()
            option23.text = config.getOption23()
        }
    }
}
