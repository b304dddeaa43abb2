/*
 * Maps one banner entry from JSON through Gson. status defaults to true, description to an empty
 * string and id_ads to a fresh IDAds().
 */
package com.google.ads.pro.cache.data

import com.google.ads.pro.cache.IDAds
import com.google.gson.annotations.SerializedName

class Banner {
    @SerializedName(value = "status")
    var status: Boolean = true

    @SerializedName(value = "id_ads")
    var idAds: IDAds = IDAds()

    /**
     * Unlike the fields above, this and collapsible_type stay null when the entry's JSON omits
     * them or gives null.
     */
    @SerializedName(value = "id_show_ads")
    var idShowAds: String? = null

    @SerializedName(value = "description")
    var description: String = ""

    @SerializedName(value = "collapsible_type")
    var collapsibleType: String? = null
}
