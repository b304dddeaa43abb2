package com.brinedor.update

import androidx.appcompat.app.AppCompatActivity
import com.google.update.callback.PushUpdateCallback
import com.brinedor.proxpurchase.UpdateManager
import kotlin.jvm.JvmStatic

object UpdateUtils {
    @JvmStatic
    fun getInstance(): UpdateUtils {
        return this
    }

    @JvmStatic
    fun setKeyConfig(keyConfig: String) {
        // Same double-checked lazy creation as SurveyUtils, guarding UpdateManager.instance.
        if (UpdateManager.instance == null) {
            synchronized(UpdateManager::class.java) {
                if (UpdateManager.instance == null) {
                    UpdateManager.instance = UpdateManager()
                }
            }
        }
        // Sets the config key on the shared instance, so it applies to every later show call.
        UpdateManager.instance!!.configKey = keyConfig
    }

    /**
     * Method for users to use without passing <code>isDebug</code>.
     *
     * @param activity       activity that shows the update
     * @param appVersionCode version code of the running app
     */
    @JvmStatic
    fun show(
        activity: AppCompatActivity,
        appVersionCode: Int,
        iconAppId: Int,
        appName: String,
        callback: PushUpdateCallback? = null
    ) {
        // Lazy creation also lets show run before setKeyConfig, in which case the manager uses its
        // own default key.
        if (UpdateManager.instance == null) {
            synchronized(UpdateManager::class.java) {
                if (UpdateManager.instance == null) {
                    UpdateManager.instance = UpdateManager()
                }
            }
        }
        UpdateManager.instance!!.show(activity, appVersionCode, iconAppId, appName, callback)
    }

    /**
     * Method for users to use with <code>isDebug</code>, which is not used.
     *
     * @param activity activity that shows the update
     * @param isDebug  not used
     */
    @JvmStatic
    fun show(
        activity: AppCompatActivity,
        appVersionCode: Int,
        iconAppId: Int,
        appName: String,
        isDebug: Boolean,
        callback: PushUpdateCallback? = null
    ) {
        if (UpdateManager.instance == null) {
            synchronized(UpdateManager::class.java) {
                if (UpdateManager.instance == null) {
                    UpdateManager.instance = UpdateManager()
                }
            }
        }
        UpdateManager.instance!!.show(activity, appVersionCode, iconAppId, appName, callback)
    }
}
