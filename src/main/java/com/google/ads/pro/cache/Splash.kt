/*
 * Splash ad settings: a type string defaulting to inter, separate ID sets for interstitial and
 * app-open units, a timeout, and a retry count defaulting to 0.
 */
package com.google.ads.pro.cache

import com.google.gson.annotations.SerializedName

class Splash {
    @SerializedName("status")
    var status = true

    @SerializedName("type")
    var type: String = "inter"

    @SerializedName("id_inter_ads")
    var idInterAds: IDAds = IDAds()

    @SerializedName("id_app_open_ads")
    var idAppOpenAds: IDAds = IDAds()

    @SerializedName("timeout")
    var timeout = 10000

    @SerializedName("dialog_loading")
    var dialogLoading = true

    @SerializedName("max_retry_attempt")
    var maxRetryAttempt: Int = 0
}
