/*
 * Writes its Long into a SharedPreferences editor under PREF_LAST_CONSENT; the caller must apply
 * or commit.
 */
package com.brinedor.proxpurchase

import android.content.SharedPreferences

class ConsentTimestampSaver(private val value: Long) : (SharedPreferences.Editor) -> Unit {
    override fun invoke(editor: SharedPreferences.Editor) {
        editor.putLong("PREF_LAST_CONSENT", value)
    }
}
