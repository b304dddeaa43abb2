/*
 * Holds app-open settings that Gson reads from the JSON keys status and id_ads; both keep their
 * defaults when a key is absent.
 */
package com.google.ads.pro.cache.data

import com.google.ads.pro.cache.IDAds
import com.google.gson.annotations.SerializedName

class AppOpen {
    @SerializedName(value = "status")
    var status: Boolean = true

    @SerializedName(value = "id_ads")
    var idAds: IDAds = IDAds()
}
