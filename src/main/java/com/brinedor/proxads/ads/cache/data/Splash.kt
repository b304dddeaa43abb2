package com.brinedor.proxads.ads.cache.data

import com.google.gson.annotations.SerializedName

/**
 * Absent keys default to type "inter" and timeout 10000, plus separate ids for inter and app-open
 * ads.
 */
class Splash {
    @SerializedName("status")
    var status: Boolean = true

    @SerializedName("type")
    var type: String = "inter"

    @SerializedName("timeout")
    var timeout: Int = 10000

    @SerializedName("id_inter_ads")
    var idInterAds = IDAds()

    @SerializedName("id_app_open_ads")
    var idAppOpenAds = IDAds()
}
