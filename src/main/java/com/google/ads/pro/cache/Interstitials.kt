/*
 * Group-wide interstitial settings plus the list of individual Interstitial entries, with defaults
 * kept for any key Gson does not find.
 */
package com.google.ads.pro.cache

import com.google.gson.annotations.SerializedName

class Interstitials {

    @SerializedName("status")
    var status = true

    @SerializedName("delay_count_click")
    var delayCountClick: Int = 0

    /**
     * Defaults to 1, while the delay and timeout counters default to 0.
     */
    @SerializedName("count_click")
    var countClick: Int = 1

    @SerializedName("timeout_click")
    var timeoutClick: Int = 0

    @SerializedName("auto_reload")
    var autoReload = true

    @SerializedName("max_retry_attempt")
    var maxRetryAttempt: Int = 1

    @SerializedName("dialog_loading")
    var dialogLoading = true

    @SerializedName("values")
    var values: Array<Interstitial> = emptyArray()

}
