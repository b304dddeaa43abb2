/*
 * Gson model for a version-check payload. Each field maps to the JSON key in its annotation, and
 * keys missing from the JSON keep their defaults: status and required start false and versionCode
 * starts 0. Every field is nullable, so an explicit JSON null also passes through.
 */
package com.brinedor.proxpurchase

import com.google.gson.annotations.SerializedName

class VersionInfo {

    @SerializedName("status")
    var status: Boolean ? = false

    @SerializedName("new_package")
    var newPackage: String? = null

    @SerializedName("version_code")
    var versionCode: Int? = 0

    @SerializedName("title")
    var title: String? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("version_name")
    var versionName: String? = null

    @SerializedName("required")
    var required: Boolean? = false

    @SerializedName("version_code_required")
    var versionCodeRequired: Array<Int?>? = null
}
