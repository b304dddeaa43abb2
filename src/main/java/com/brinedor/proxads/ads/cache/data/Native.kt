/*
 * Gson model for a native ad entry. Style stays null when the JSON leaves it out, and status
 * defaults to on.
 */
package com.brinedor.proxads.ads.cache.data

import com.google.gson.annotations.SerializedName

class Native {
    @SerializedName("status")
    var status: Boolean = true

    @SerializedName("description")
    var description: String = ""

    @SerializedName("style")
    var style: Int? = null

    @SerializedName("id_ads")
    var idAds = IDAds()

    @SerializedName("id_show_ads")
    var idShowAds = arrayOf<String>()
}
