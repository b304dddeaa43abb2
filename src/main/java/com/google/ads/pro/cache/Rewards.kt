/*
 * Reward group settings and entries, also used for reward interstitials; the defaults match the
 * corresponding Interstitials fields.
 */
package com.google.ads.pro.cache

import com.google.gson.annotations.SerializedName

class Rewards {
    @SerializedName("status")
    var status = true

    @SerializedName("auto_reload")
    var autoReload = true

    @SerializedName("max_retry_attempt")
    var maxRetryAttempt: Int = 1

    @SerializedName("dialog_loading")
    var dialogLoading = true

    @SerializedName("values")
    var values: Array<Reward> = emptyArray()

}
