/*
 * Shows a two-question survey, one radio-button choice and one free-text answer, with its texts
 * taken from SurveyConfig. Skip and submit events are logged to Firebase Analytics under
 * prox_survey. isSurveyComplete both checks the answers and, when they pass, logs them.
 */
package com.brinedor.proxpurchase

import android.content.Context
import android.os.Bundle
import android.widget.RadioButton
import androidx.core.os.bundleOf
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

internal class Survey1Dialog(
    context: Context,
    private val binding: Survey1Binding,
    private val config: SurveyConfig
) : BaseSurveyDialog(context, binding.root) {
    override fun onSkipped() {
        Firebase.analytics.logEvent("prox_survey", bundleOf(
            "event_type" to "click_cancel",
            "survey_name" to config.getSurveyName(),
        ))
    }

    override fun isSurveyComplete(): Boolean {
        // An id of -1 means no radio button is checked; the text answer needs non-whitespace
        // content, so "  " trims to empty and fails.
        if (binding.radioGroup.checkedRadioButtonId == -1 || binding.txtAnswer2.text.trim().isEmpty()) return false
        // The submit event is logged only after both checks pass, using the checked button's label
        // and the trimmed text.
        Firebase.analytics.logEvent("prox_survey", bundleOf(
            "event_type" to "click_submit",
            "survey_name" to config.getSurveyName(),
            "question_1" to binding.txtQuestion1.text.toString(),
            "answer_1" to findViewById<RadioButton>(binding.radioGroup.checkedRadioButtonId)!!.text.toString(),
            "question_2" to binding.txtQuestion2.text.toString(),
            "answer_2" to binding.txtAnswer2.text.trim().toString()
        ))
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The four options of question 1 are filled in order from the config.
        binding.apply {
            txtQuestion1.text = config.getQuestion1()
            option1.text = config.getOption11()
            option2.text = config.getOption12()
            option3.text = config.getOption13()
            option4.text = config.getOption14()
            txtQuestion2.text = config.getQuestion2()
            txtAnswer2.hint = config.getHintAnswer2()
        }
    }
}
