/*
 * Keeps one shared SurveyDialogs instance, creating it lazily, and stores on it the remote config
 * key that names the survey entry. The show methods read the string under that key from the remote
 * config, parse it with Gson into a SurveyConfig, and open the survey only when its status flag is
 * set.
 */
package com.brinedor.survey

import android.app.Activity
import com.google.gson.Gson
import com.brinedor.proxpurchase.RemoteConfigManager
import com.brinedor.proxpurchase.SurveyConfig
import com.brinedor.proxpurchase.SurveyDialogs
import kotlin.jvm.JvmStatic

object SurveyUtils {
    @JvmStatic
    fun getInstance(): SurveyUtils {
        return this
    }

    @JvmStatic
    fun setKeyConfig(keyConfig: String) {
        // The outer check skips the lock once the instance exists; the inner check keeps two
        // threads that both saw null from each creating an instance.
        if (SurveyDialogs.instance == null) {
            synchronized(SurveyDialogs::class.java) {
                if (SurveyDialogs.instance == null) {
                    SurveyDialogs.instance = SurveyDialogs()
                }
            }
        }
        // The show methods read this key when they look up the survey entry, so it has to be set
        // before they run.
        SurveyDialogs.instance!!.configKey = keyConfig
    }

    /**
     * Method for users to use and not depend on surveys are enabled or disabled
     *
     * @param activity activity that shows the survey
     */
    @JvmStatic
    fun showSurveyIfNecessary(activity: Activity) {
        if (SurveyDialogs.instance == null) {
            synchronized(SurveyDialogs::class.java) {
                if (SurveyDialogs.instance == null) {
                    SurveyDialogs.instance = SurveyDialogs()
                }
            }
        }
        val dialogs = SurveyDialogs.instance!!
        // Any failure in lookup, parsing or showing is printed and swallowed, so the caller never
        // gets an exception. For example, an empty string makes Gson return null, and reading
        // status then throws, so no survey appears.
        try {
            val remoteString: String = RemoteConfigManager.instance
                .getRemoteConfig().getString(dialogs.configKey)
            val config = Gson().fromJson(remoteString, SurveyConfig::class.java)
            if (config.status) {
                SurveyDialogs.showSurvey(activity, config)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Method for users to use and not depend on surveys are enabled or disabled
     *
     * @param activity activity that shows the survey
     * @param isDebug  not used
     */
    @JvmStatic
    fun showSurveyIfNecessary(activity: Activity, isDebug: Boolean) {
        // Runs exactly the same steps as the one-argument overload.
        if (SurveyDialogs.instance == null) {
            synchronized(SurveyDialogs::class.java) {
                if (SurveyDialogs.instance == null) {
                    SurveyDialogs.instance = SurveyDialogs()
                }
            }
        }
        val dialogs = SurveyDialogs.instance!!
        try {
            val remoteString: String = RemoteConfigManager.instance
                .getRemoteConfig().getString(dialogs.configKey)
            val config = Gson().fromJson(remoteString, SurveyConfig::class.java)
            if (config.status) {
                SurveyDialogs.showSurvey(activity, config)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
