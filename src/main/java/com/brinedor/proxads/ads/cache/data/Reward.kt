/*
 * Gson model for reward ads, with the same shape as the interstitial one. Missing click fields
 * default to a delay of 0 and a count of 1.
 */
package com.brinedor.proxads.ads.cache.data

import com.google.gson.annotations.SerializedName

class Reward {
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
