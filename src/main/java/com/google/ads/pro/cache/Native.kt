/*
 * One native ad entry in Natives.values: provider IDs, an optional identifier, an optional integer
 * style, a flag and a description.
 */
package com.google.ads.pro.cache

import com.google.gson.annotations.SerializedName

class Native {

    @SerializedName("id_ads")
    var idAds: IDAds = IDAds()

    @SerializedName("id_show_ads")
    var idShowAds: String? = null

    @SerializedName("style")
    var style: Int? = null

    @SerializedName("status")
    var status = true

    @SerializedName("description")
    var description: String = ""
}
