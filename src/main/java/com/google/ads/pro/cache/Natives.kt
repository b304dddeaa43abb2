/*
 * Native group settings: one flag and entries, which stay empty when the key is absent.
 */
package com.google.ads.pro.cache

import com.google.gson.annotations.SerializedName

class Natives {
    @SerializedName("status")
    var status = true

    @SerializedName("values")
    var values: Array<Native> = emptyArray()
}
