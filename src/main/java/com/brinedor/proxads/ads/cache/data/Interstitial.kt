/*
 * Gson model for interstitial ad settings. Besides status and IDs, it holds click counters; if the
 * JSON leaves them out, the delay is 0 and the count is 1.
 */
package com.brinedor.proxads.ads.cache.data

import com.google.gson.annotations.SerializedName

class Interstitial {
    @SerializedName("status")
    var status: Boolean = true

    @SerializedName("description")
    var description: String = ""

    @SerializedName("delay_count_click")
    var delayCountClick: Int = 0

    @SerializedName("count_click")
    var countClick: Int = 1

    @SerializedName("id_ads")
    var idAds = IDAds()

    @SerializedName("id_show_ads")
    var idShowAds = arrayOf<String>()
}
