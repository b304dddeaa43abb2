/*
 * A zero minimum interval means cached values never count as fresh, so each fetch asks the server.
 */
package com.brinedor.proxpurchase

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

val RemoteConfigSettingsConfigurer: FirebaseRemoteConfigSettings.Builder.() -> Unit = {
    minimumFetchIntervalInSeconds = 0
}
