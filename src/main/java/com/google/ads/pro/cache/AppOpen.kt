/*
 * Gson-mapped app-open ad settings: an on/off flag and per-provider unit IDs.
 */
package com.google.ads.pro.cache

import com.google.gson.annotations.SerializedName

class AppOpen {
    @SerializedName("status")
    var status = true

    @SerializedName("id_ads")
    var idAds: IDAds = IDAds()
}
