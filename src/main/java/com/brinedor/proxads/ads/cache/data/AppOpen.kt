/*
 * Gson model for app open ads, enabled by default, with their ad IDs.
 */
package com.brinedor.proxads.ads.cache.data

import com.google.gson.annotations.SerializedName

class AppOpen {
    @SerializedName("status")
    var status: Boolean = true

    @SerializedName("id_ads")
    var idAds = IDAds()
}
