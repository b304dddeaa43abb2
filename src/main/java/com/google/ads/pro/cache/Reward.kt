/*
 * One reward entry in a Rewards list, with the same reload, retry and loading fields as an
 * interstitial entry but no click counters; these fields stay null when absent.
 */
package com.google.ads.pro.cache

import com.google.gson.annotations.SerializedName

class Reward {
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
}
