/*
 * Gson model for one banner ad entry. Fields missing from the JSON keep their defaults: status on,
 * an empty description and an empty show list.
 */
package com.brinedor.proxads.ads.cache.data

import com.google.gson.annotations.SerializedName

class Banner {
    @SerializedName("status")
    var status: Boolean = true

    @SerializedName("description")
    var description: String = ""

    @SerializedName("collapsible_type")
    var collapsibleType: String? = null

    @SerializedName("id_ads")
    var idAds = IDAds()

    @SerializedName("id_show_ads")
    var idShowAds = arrayOf<String>()
}
