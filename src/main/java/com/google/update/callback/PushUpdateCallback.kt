package com.google.update.callback

import com.brinedor.proxpurchase.VersionInfo

/**
 * Exactly one of the three callbacks is expected per update check.
 * onNull is used when there is no config to report.
 */
interface PushUpdateCallback {
    fun onRequireUpdateConfig(config : VersionInfo)
    fun onOptionsUpdateConfig(config: VersionInfo)
    fun onNull()
}
