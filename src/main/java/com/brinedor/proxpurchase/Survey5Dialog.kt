/*
 * Of this class's own state, the overrides use only binding and config. onCreate writes the
 * config's questions and option labels into the check boxes. isSurveyComplete builds each answer
 * from the boxes checked at that moment and logs "click_submit" only when both answers are
 * non-empty. onSkipped logs "click_cancel" with only the survey name. Both events go under
 * "prox_survey".
 */
package com.brinedor.proxpurchase

import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

/**
 * Survey style 5: check boxes for both questions (four, then three), each answer being the
 * checked labels joined with ", "; reported to Firebase Analytics.
 */
internal class Survey5Dialog(
    context: Context,
    private val binding: Survey5Binding,
    private val config: SurveyConfig
) : BaseSurveyDialog(context, binding.root) {
    override fun onSkipped() {
        Firebase.analytics.logEvent("prox_survey", bundleOf(
            "event_type" to "click_cancel",
            "survey_name" to config.getSurveyName(),
        ))
    }

    override fun isSurveyComplete(): Boolean {
        // Labels join in list order, not click order. With the first and third boxes checked as
        // "Price" and "Speed", the answer is "Price, Speed"; with none checked it is the empty
        // string.
        val answer1 = listOf(binding.checkbox11, binding.checkbox12, binding.checkbox13, binding.checkbox14)
            .filter { it.isChecked }.joinToString(", ") { it.text }
        val answer2 = listOf(binding.checkbox21, binding.checkbox22, binding.checkbox23)
            .filter { it.isChecked }.joinToString(", ") { it.text }
        // Either empty answer stops the submit and nothing is logged; a lone checked box with an
        // empty label also yields an empty answer.
        if (answer1.isEmpty() || answer2.isEmpty()) return false
        Firebase.analytics.logEvent("prox_survey", bundleOf(
            "event_type" to "click_submit",
            "survey_name" to config.getSurveyName(),
            "question_1" to binding.txtQuestion1.text.toString(),
            "answer_1" to answer1,
            "question_2" to binding.txtQuestion2.text.toString(),
            "answer_2" to answer2
        ))
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.apply {
            txtQuestion1.text = config.getQuestion1()
            checkbox11.text = config.getOption11()
            checkbox12.text = config.getOption12()
            checkbox13.text = config.getOption13()
            checkbox14.text = config.getOption14()
            txtQuestion2.text = config.getQuestion2()
            checkbox21.text = config.getOption21()
            checkbox22.text = config.getOption22()
            checkbox23.text = config.getOption23()
        }
    }
}
