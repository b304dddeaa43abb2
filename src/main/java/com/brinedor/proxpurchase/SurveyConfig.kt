/*
 * Gson model for a survey payload with a name, a style number and two questions, each with an
 * answer hint and four option strings. Most fields are private and read through getters. Absent
 * JSON keys keep their defaults: strings stay null, status stays false and style stays 0.
 */
package com.brinedor.proxpurchase

import com.google.gson.annotations.SerializedName

class SurveyConfig {

    /**
     * This is the only field exposed as a public var, so callers can both read and change it
     * directly.
     */
    @SerializedName("status")
    var status: Boolean = false


    /**
     * Stays null when survey_name is missing from the JSON, so callers must handle null.
     */
    @SerializedName("survey_name")
    private var surveyName: String? = null

    fun getSurveyName(): String? {
        return surveyName
    }

    /**
     * Defaults to 0 when the style key is absent.
     */
    @SerializedName("style")
    private var style: Int = 0

    fun getStyle(): Int {
        return style
    }

    // question 1
    @SerializedName("question_1")
    private var question1: String? = null

    fun getQuestion1(): String? {
        return question1
    }

    @SerializedName("hint_answer_1")
    private var hintAnswer1: String? = null

    fun getHintAnswer1(): String? {
        return hintAnswer1
    }

    @SerializedName("option_1_1")
    private var option11: String? = null

    fun getOption11(): String? {
        return option11
    }

    @SerializedName("option_1_2")
    private var option12: String? = null

    fun getOption12(): String? {
        return option12
    }

    @SerializedName("option_1_3")
    private var option13: String? = null

    fun getOption13(): String? {
        return option13
    }

    @SerializedName("option_1_4")
    private var option14: String? = null

    fun getOption14(): String? {
        return option14
    }

    // question 2
    @SerializedName("question_2")
    private var question2: String? = null

    fun getQuestion2(): String? {
        return question2
    }

    @SerializedName("hint_answer_2")
    private var hintAnswer2: String? = null

    fun getHintAnswer2(): String? {
        return hintAnswer2
    }

    @SerializedName("option_2_1")
    private var option21: String? = null

    fun getOption21(): String? {
        return option21
    }

    @SerializedName("option_2_2")
    private var option22: String? = null

    fun getOption22(): String? {
        return option22
    }

    @SerializedName("option_2_3")
    private var option23: String? = null

    fun getOption23(): String? {
        return option23
    }

    @SerializedName("option_2_4")
    private var option24: String? = null

}
