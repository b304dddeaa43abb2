/*
 * Maps one interstitial entry from JSON through Gson. It pairs fields that have defaults (status,
 * id_ads, description) with nullable click, retry, loading-dialog and reload settings.
 */
package com.google.ads.pro.cache.data

import com.google.ads.pro.cache.IDAds
import com.google.gson.annotations.SerializedName

class Interstitial {
    @SerializedName(value = "status")
    var status: Boolean = true

    @SerializedName(value = "id_ads")
    var idAds: IDAds = IDAds()

    @SerializedName(value = "id_show_ads")
    var idShowAds: String? = null

    @SerializedName(value = "description")
    var description: String = ""

    /**
     * These keys also appear as non-null defaults on Interstitials. A null here marks a key that
     * this entry left absent or set to JSON null.
     */
    @SerializedName(value = "dialog_loading")
    var dialogLoading: Boolean? = null

    @SerializedName(value = "timeout_click")
    var timeoutClick: Int? = null

    @SerializedName(value = "delay_count_click")
    var delayCountClick: Int? = null

    @SerializedName(value = "count_click")
    var countClick: Int? = null

    @SerializedName(value = "max_retry_attempt")
    var maxRetryAttempt: Int? = null

    @SerializedName(value = "auto_reload")
    var autoReload: Boolean? = null
}
