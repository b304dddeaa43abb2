/*
 * Maps one native entry's JSON keys through Gson. style is its only number, and it stays null when
 * the key is absent.
 */
package com.google.ads.pro.cache.data

import com.google.ads.pro.cache.IDAds
import com.google.gson.annotations.SerializedName

class Native {
    @SerializedName("status")
    var status: Boolean = true

    @SerializedName("id_ads")
    var idAds: IDAds = IDAds()

    @SerializedName("id_show_ads")
    var idShowAds: String? = null

    @SerializedName("description")
    var description: String = ""

    @SerializedName("style")
    var style: Int? = null
}
