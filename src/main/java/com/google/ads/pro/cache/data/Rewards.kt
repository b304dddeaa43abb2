/*
 * Groups Reward entries with group-level settings. Their keys match the fields on each Reward, but
 * here they are non-null and have defaults. Gson matches by key, so declaring values last has no
 * effect on parsing.
 */
package com.google.ads.pro.cache.data

import com.google.gson.annotations.SerializedName

class Rewards {
    @SerializedName(value = "status")
    var status: Boolean = true

    @SerializedName(value = "status_timeout_click")
    var statusTimeoutClick: Boolean = true

    @SerializedName(value = "timeout_click")
    var timeoutClick: Int = 0

    @SerializedName(value = "status_count_click")
    var statusCountClick: Boolean = true

    @SerializedName(value = "delay_count_click")
    var delayCountClick: Int = 0

    /**
     * count_click and max_retry_attempt both default to 1, while timeout_click and
     * delay_count_click default to 0.
     */
    @SerializedName(value = "count_click")
    var countClick: Int = 1

    @SerializedName(value = "max_retry_attempt")
    var maxRetryAttempt: Int = 1

    @SerializedName(value = "dialog_loading")
    var dialogLoading: Boolean = true

    @SerializedName(value = "auto_reload")
    var autoReload: Boolean = true

    @SerializedName(value = "values")
    var values: Array<Reward> = arrayOf()
}
