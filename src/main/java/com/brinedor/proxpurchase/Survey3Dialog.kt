/*
 * Of this class's own state, the overrides use only binding and config. onCreate writes the
 * config's questions and hints into the views; isSurveyComplete reads the answers back and logs
 * "click_submit" when both are present; onSkipped logs "click_cancel" with only the survey name.
 * Both events go under "prox_survey".
 */
package com.brinedor.proxpurchase

import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

/**
 * Survey style 3: free text for both questions, reported to Firebase Analytics.
 */
internal class Survey3Dialog(
    context: Context,
    private val binding: Survey3Binding,
    private val config: SurveyConfig
) : BaseSurveyDialog(context, binding.root) {
    override fun onSkipped() {
        Firebase.analytics.logEvent("prox_survey", bundleOf(
            "event_type" to "click_cancel",
            "survey_name" to config.getSurveyName(),
        ))
    }

    override fun isSurveyComplete(): Boolean {
        // Answers are trimmed before the check, so one holding only spaces counts as empty;
        // returning false here logs nothing.
        if (binding.txtAnswer1.text.trim().isEmpty() || binding.txtAnswer2.text.trim().isEmpty()) return false
        Firebase.analytics.logEvent("prox_survey", bundleOf(
            "event_type" to "click_submit",
            "survey_name" to config.getSurveyName(),
            "question_1" to binding.txtQuestion1.text.toString(),
            "answer_1" to binding.txtAnswer1.text.trim().toString(),
            "question_2" to binding.txtQuestion2.text.toString(),
            "answer_2" to binding.txtAnswer2.text.trim().toString()
        ))
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.apply {
            // Config text replaces the layout's labels, so the question labels sent on submit are
            // the config's.
            txtQuestion1.text = config.getQuestion1()
            txtAnswer1.hint = config.getHintAnswer1()
            txtQuestion2.text = config.getQuestion2()
            txtAnswer2.hint = config.getHintAnswer2()
        }
    }
}
