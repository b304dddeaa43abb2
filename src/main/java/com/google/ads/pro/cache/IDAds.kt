/*
 * Holds ad unit IDs per provider; each stays null when its key is missing.
 */
package com.google.ads.pro.cache

import com.google.gson.annotations.SerializedName

class IDAds {
    @SerializedName("id_admob")
    var idAdmob: String? = null

    @SerializedName("id_max")
    var idMax: String? = null
}
