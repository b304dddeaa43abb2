/*
 * Shows one of eight survey dialogs chosen by the numeric style in a SurveyConfig. Each style
 * inflates its own view binding from the activity's layout inflater, then builds the matching
 * dialog from activity, binding and config and shows it. The static entry point needs no
 * SurveyDialogs object, which separately carries a nullable instance slot and a config key.
 */
package com.brinedor.proxpurchase

import android.app.Activity

class SurveyDialogs {

    companion object {
        @JvmField
        var instance: SurveyDialogs? = null

        // Shows the survey dialog matching the configured style; unknown styles show nothing
        @JvmStatic
        fun showSurvey(activity: Activity, config: SurveyConfig) = when (config.getStyle()) {

            // Style 1 pairs Survey1Binding with Survey1Dialog, and every case follows this
            // pattern, so style n uses the nth binding and dialog.
            1 -> {
                val binding = Survey1Binding.inflate(activity.layoutInflater)
                Survey1Dialog(activity, binding, config).show()
            }

            2 -> {
                val binding = Survey2Binding.inflate(activity.layoutInflater)
                Survey2Dialog(activity, binding, config).show()
            }

            3 -> {
                val binding = Survey3Binding.inflate(activity.layoutInflater)
                Survey3Dialog(activity, binding, config).show()
            }

            4 -> {
                val binding = Survey4Binding.inflate(activity.layoutInflater)
                Survey4Dialog(activity, binding, config).show()
            }

            5 -> {
                val binding = Survey5Binding.inflate(activity.layoutInflater)
                Survey5Dialog(activity, binding, config).show()
            }

            6 -> {
                val binding = Survey6Binding.inflate(activity.layoutInflater)
                Survey6Dialog(activity, binding, config).show()
            }

            7 -> {
                val binding = Survey7Binding.inflate(activity.layoutInflater)
                Survey7Dialog(activity, binding, config).show()
            }

            8 -> {
                val binding = Survey8Binding.inflate(activity.layoutInflater)
                Survey8Dialog(activity, binding, config).show()
            }

            else -> {

            }
        }
    }

    // Config key for the survey settings
    var configKey = "config_survey"

}
