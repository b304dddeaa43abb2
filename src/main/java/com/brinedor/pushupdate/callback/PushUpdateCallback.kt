package com.brinedor.pushupdate.callback

import com.brinedor.pushupdate.ConfigUpdateVersion

/**
 * Exactly one of these is expected per update check, with onNull used when there is no config to
 * report.
 */
interface PushUpdateCallback {
    fun onRequireUpdateConfig(config: ConfigUpdateVersion)
    fun onOptionsUpdateConfig(config: ConfigUpdateVersion)
    fun onNull()
}
