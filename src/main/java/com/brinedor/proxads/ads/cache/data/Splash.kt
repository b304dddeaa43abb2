/*
 * Gson model for the splash ad. Type defaults to "inter" and timeout to
 * DEFAULT_TIMEOUT_SPLASH_ADS. It holds separate ID sets for interstitial and app open ads.
 */
package com.brinedor.proxads.ads.cache.data

import com.brinedor.proxads.DEFAULT_TIMEOUT_SPLASH_ADS
import com.google.gson.annotations.SerializedName

class Splash {
    @SerializedName("status")
    var status: Boolean = true

    @SerializedName("type")
    var type: String = "inter"

    @SerializedName("timeout")
    var timeout: Int = DEFAULT_TIMEOUT_SPLASH_ADS

    @SerializedName("id_inter_ads")
    var idInterAds = IDAds()

    @SerializedName("id_app_open_ads")
    var idAppOpenAds = IDAds()
}
