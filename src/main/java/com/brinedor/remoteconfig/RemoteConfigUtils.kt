package com.brinedor.remoteconfig

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.brinedor.proxpurchase.RemoteConfigManager
import kotlin.jvm.JvmStatic

/**
 * Stateless facade over RemoteConfigManager; getInstance returns this object for Java callers.
 */
object RemoteConfigUtils {
    /**
     * Get specify instance
     *
     * @return the RemoteConfigUtils instance
     */
    @JvmStatic
    fun getInstance(): RemoteConfigUtils {
        return this
    }

    /**
     * Get java config firebase
     *
     * @return the firebase remote config held by the remote config manager
     */
    @JvmStatic
    fun getFirebaseRemoteConfig(): FirebaseRemoteConfig? {
        // Returns whatever the manager currently holds, so callers must handle null.
        return RemoteConfigManager.instance.getRemoteConfig()
    }
}
