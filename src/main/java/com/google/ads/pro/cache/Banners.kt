/*
 * Banner group settings: one flag and an entry list that stays empty when the key is absent.
 */
package com.google.ads.pro.cache

import com.google.gson.annotations.SerializedName

class Banners {
    @SerializedName("status")
    var status = true

    @SerializedName("values")
    var values: Array<Banner> = emptyArray()
}
