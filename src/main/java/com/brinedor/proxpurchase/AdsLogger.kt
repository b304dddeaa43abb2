package com.brinedor.proxpurchase

import android.util.Log

object AdsLogger {

    /** Logs [tag] and [message] after the ad details already in [details]. */
    fun log(details: StringBuilder, tag: String, message: String, logTag: String) {
        // Appends to details in place, so reusing one builder keeps earlier tags and messages.
        Log.d(logTag, details.append(' ').append(tag).append(message).toString())
    }
}
