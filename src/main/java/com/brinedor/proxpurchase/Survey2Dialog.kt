/*
 * Survey dialog with one multi-choice question of four checkboxes and one free-text question;
 * onCreate fills every label and the hint from SurveyConfig. isSurveyComplete checks the answers
 * and logs a prox_survey submit event to Firebase Analytics only when they qualify. onSkipped logs
 * a cancel event for the same survey name.
 */
package com.brinedor.proxpurchase

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

class Survey2Dialog(
    context: Context,
    private val binding: Survey2Binding,
    private val config: SurveyConfig
) : BaseSurveyDialog(context, binding.root) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // --- Áp dụng cấu hình giao diện ---
        binding.tvQuestion1.text = config.getQuestion1()
        binding.checkbox1.text = config.getOption11()
        binding.checkbox2.text = config.getOption12()
        binding.checkbox3.text = config.getOption13()
        binding.checkbox4.text = config.getOption14()
        binding.tvQuestion2.text = config.getQuestion2()
        binding.txtAnswer2.hint = config.getHintAnswer2()
    }

    override fun isSurveyComplete(): Boolean {
        val hasSelection = binding.checkbox1.isChecked ||
                binding.checkbox2.isChecked ||
                binding.checkbox3.isChecked ||
                binding.checkbox4.isChecked

        // Complete only with at least one option checked and a non-blank second answer
        val isComplete = hasSelection && binding.txtAnswer2.text.trim().isNotEmpty()

        if (isComplete) {
            // Checked option labels joined with ", "; with options 1 and 3 checked the result is "A, C".
            var result = ""
            if (binding.checkbox1.isChecked) {
                result += binding.checkbox1.text.toString() + ", "
            }
            if (binding.checkbox2.isChecked) {
                result += binding.checkbox2.text.toString() + ", "
            }
            if (binding.checkbox3.isChecked) {
                result += binding.checkbox3.text.toString() + ", "
            }
            if (binding.checkbox4.isChecked) {
                result += binding.checkbox4.text.toString()
            }
            // Checkboxes one to three each append a trailing separator and the fourth appends
            // none. With only options 1 and 2 checked, the string is "A, B, " until this strips it
            // to "A, B".
            result = result.removeSuffix(", ")

            val bundle = Bundle().apply {
                putString("event_type", "click_submit")
                putString("survey_name", config.getSurveyName())
                putString("question_1", binding.tvQuestion1.text.toString())
                putString("answer_1", result)
                putString("question_2", binding.tvQuestion2.text.toString())
                // Trimmed the same way as in the completeness check, so the logged answer never
                // starts or ends with whitespace.
                putString("answer_2", binding.txtAnswer2.text.trim().toString())
            }
            Firebase.analytics.logEvent("prox_survey", bundle)
        }

        // An incomplete survey returns false without logging any event.
        return isComplete
    }

    override fun onSkipped() {
        // Only the event type and survey name are sent; no answers are logged when the survey is
        // skipped.
        val bundle = Bundle().apply {
            putString("event_type", "click_cancel")
            putString("survey_name", config.getSurveyName())
        }
        Firebase.analytics.logEvent("prox_survey", bundle)
    }
}
