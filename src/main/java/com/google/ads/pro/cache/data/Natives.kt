/*
 * Wraps a status flag and an array of Native entries; both default to enabled and empty.
 */
package com.google.ads.pro.cache.data

import com.google.gson.annotations.SerializedName

class Natives {
    @SerializedName(value = "status")
    var status: Boolean = true

    @SerializedName(value = "values")
    var values: Array<Native> = arrayOf()
}
