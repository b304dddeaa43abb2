/*
 * One interstitial entry in Interstitials.values, mapped by Gson.
 */
package com.google.ads.pro.cache

import com.google.gson.annotations.SerializedName

class Interstitial {
    /**
     * These boxed fields stay null when a key is absent, unlike the non-null defaults on the
     * Interstitials group, so a missing value can be told apart from a configured one.
     */
    @SerializedName("auto_reload")
    var autoReload: Boolean? = null

    @SerializedName("dialog_loading")
    var dialogLoading: Boolean? = null

    @SerializedName("id_ads")
    var idAds: IDAds = IDAds()

    @SerializedName("id_show_ads")
    var idShowAds: String? = null

    @SerializedName("max_retry_attempt")
    var maxRetryAttempt: Int? = null

    @SerializedName("status")
    var status = true

    @SerializedName("description")
    var description: String = ""

    @SerializedName("delay_count_click")
    var delayCountClick: Int? = null

    @SerializedName("count_click")
    var countClick: Int? = null

    @SerializedName("timeout_click")
    var timeoutClick: Int? = null
}
