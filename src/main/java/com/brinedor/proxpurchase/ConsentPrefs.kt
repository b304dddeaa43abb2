/*
 * Stores the last consent value as a Long under a fixed key in an app-private shared preferences
 * file.
 */
package com.brinedor.proxpurchase

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

internal class ConsentPrefs(context: Activity) {

    val prefs: SharedPreferences = context.getSharedPreferences("ADMOB_KIT_PREFS", Context.MODE_PRIVATE)

    fun setLastConsent(value: Long) {
        prefs.edit { putLong("PREF_LAST_CONSENT", value) }
    }
}
