package com.brinedor.proxpurchase

import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.brinedor.proxads.R
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.gson.Gson
import com.google.update.callback.PushUpdateCallback

/**
 * Tells the user about a newer version, from the [VersionInfo] JSON kept in Remote Config under
 * [configKey]. An update is required when the config says so and lists the running version code
 * in version_code_required; otherwise a higher version_code offers an optional one.
 */
class UpdateManager {

    /**
     * The key is read again on every show(), so changing it before a call reads another entry.
     */
    var configKey: String = "config_update"

    companion object {
        var instance: UpdateManager? = null
    }

    /**
     * Hands the update to [callback] when one is given; without one, shows the update dialog
     * itself (a required update can't be dismissed).
     */
    fun show(
        activity: AppCompatActivity,
        appVersionCode: Int,
        iconAppId: Int,
        appName: String,
        callback: PushUpdateCallback?
    ) {
        // A malformed entry is logged and becomes null, which counts as no update.
        val config = try {
            Gson().fromJson(Firebase.remoteConfig.getString(configKey), VersionInfo::class.java)
        } catch (e: Exception) {
            Log.d("UpdateManager", "config error: ${e.message}")
            null
        }
        // There is no update unless status is true and version_code is above the running code; a
        // missing version_code counts as 0. With the config at 13: app 12 gets an update, app 13
        // does not.
        if (config == null || config.status != true || (config.versionCode ?: 0) <= appVersionCode) {
            callback?.onNull()
            return
        }
        // Both conditions must hold. With required true and the list [10, 11], app 11 must update,
        // while app 12 is only offered it.
        val required = config.required == true && config.versionCodeRequired?.contains(appVersionCode) == true
        when {
            // A given callback takes over completely, and no dialog is shown then.
            callback == null -> showDialog(activity, config, required, iconAppId, appName)
            required -> callback.onRequireUpdateConfig(config)
            else -> callback.onOptionsUpdateConfig(config)
        }
    }

    private fun showDialog(
        activity: AppCompatActivity,
        config: VersionInfo,
        required: Boolean,
        iconAppId: Int,
        appName: String
    ) {
        // Showing a dialog on a finishing or destroyed activity can throw a BadTokenException.
        if (activity.isFinishing || activity.isDestroyed) return
        // new_package sends the store link to another app's listing; without it, the link goes to
        // this app's listing.
        val packageName = config.newPackage ?: activity.packageName
        val builder = AlertDialog.Builder(activity)
            .setIcon(iconAppId)
            .setTitle(config.title ?: appName)
            .setMessage(config.message ?: config.versionName)
            .setCancelable(!required)
            .setPositiveButton(R.string.update_now) { _, _ ->
                activity.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
                )
            }
        // A required update has no "later" button and, with setCancelable(false), can't be closed
        // by back or by a touch outside.
        if (!required) builder.setNegativeButton(R.string.update_later, null)
        builder.show()
    }
}
