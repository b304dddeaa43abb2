/*
 * Reads when this app was first installed, in epoch milliseconds from its PackageInfo, and returns
 * 0 if the lookup throws or yields nothing.
 */
package com.brinedor.proxpurchase

import android.app.Activity
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

fun Activity.getFirstInstallTime(): Long {
    return try {
        packageManager
            .run {
                // API 33 and later take the PackageInfoFlags overload; flags of 0 request no extra
                // package data.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    getPackageInfo(packageName , PackageManager.PackageInfoFlags.of(0))
                } else {
                    @Suppress("DEPRECATION") getPackageInfo(packageName, 0)
                }
            }
            ?.firstInstallTime
            ?: (0L)
    } catch (e: Exception) {
        (0L)
    }
}
