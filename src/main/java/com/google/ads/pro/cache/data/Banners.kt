/*
 * Wraps a status flag and an array of Banner entries; both default to enabled and empty.
 */
package com.google.ads.pro.cache.data

import com.google.gson.annotations.SerializedName

class Banners {
    @SerializedName(value = "status")
    var status: Boolean = true

    @SerializedName(value = "values")
    var values: Array<Banner> = arrayOf()
}
