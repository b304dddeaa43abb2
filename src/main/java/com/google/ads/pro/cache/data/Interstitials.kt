/*
 * Groups Interstitial entries under one status flag and holds group-wide click, retry,
 * loading-dialog and reload settings. Each has a non-null default that Gson keeps when the JSON
 * key is missing.
 */
package com.google.ads.pro.cache.data

import com.google.gson.annotations.SerializedName

class Interstitials {
    @SerializedName(value = "status")
    var status: Boolean = true

    @SerializedName(value = "values")
    var values: Array<Interstitial> = arrayOf()

    /**
     * Each status_* flag pairs by name with a number below it, and both default on their own. JSON
     * lacking all these keys yields true with timeout 0, and true with delay 0 and count 1.
     */
    @SerializedName(value = "status_timeout_click")
    var statusTimeoutClick: Boolean = true

    @SerializedName(value = "timeout_click")
    var timeoutClick: Int = 0

    @SerializedName(value = "status_count_click")
    var statusCountClick: Boolean = true

    @SerializedName(value = "delay_count_click")
    var delayCountClick: Int = 0

    @SerializedName(value = "count_click")
    var countClick: Int = 1

    @SerializedName(value = "max_retry_attempt")
    var maxRetryAttempt: Int = 1

    @SerializedName(value = "dialog_loading")
    var dialogLoading: Boolean = true

    @SerializedName(value = "auto_reload")
    var autoReload: Boolean = true
}
