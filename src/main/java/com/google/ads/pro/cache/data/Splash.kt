/*
 * Maps splash settings from JSON through Gson. There are two separate IDAds slots, one for
 * id_inter_ads and one for id_app_open_ads, plus type, retry, loading-dialog and timeout values.
 */
package com.google.ads.pro.cache.data

import com.google.ads.pro.cache.IDAds
import com.google.gson.annotations.SerializedName

class Splash {
    @SerializedName(value = "status")
    var status: Boolean = true

    @SerializedName(value = "id_inter_ads")
    var idInterAds: IDAds = IDAds()

    @SerializedName(value = "id_app_open_ads")
    var idAppOpenAds: IDAds = IDAds()

    /**
     * Defaults to the string inter when the key is absent; this class does not check other values.
     */
    @SerializedName(value = "type")
    var type: String = "inter"

    @SerializedName(value = "max_retry_attempt")
    var maxRetryAttempt: Int = 0

    @SerializedName(value = "dialog_loading")
    var dialogLoading: Boolean = true

    @SerializedName(value = "timeout")
    var timeout: Int = 10000
}
