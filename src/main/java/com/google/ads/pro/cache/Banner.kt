/*
 * One banner entry in Banners.values, with per-provider IDs, an optional collapsible type and
 * identifier, a flag and a description.
 */
package com.google.ads.pro.cache

import com.google.gson.annotations.SerializedName

class Banner {
    @SerializedName("id_ads")
    var idAds: IDAds = IDAds()

    @SerializedName("collapsible_type")
    var collapsibleType: String? = null

    @SerializedName("status")
    var status = true

    @SerializedName("description")
    var description: String = ""

    @SerializedName("id_show_ads")
    var idShowAds: String? = null
}
