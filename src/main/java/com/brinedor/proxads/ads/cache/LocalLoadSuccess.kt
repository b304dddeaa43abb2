package com.brinedor.proxads.ads.cache

import android.util.Log
import com.brinedor.proxads.ads.callback.LoadAdsCallback

/**
 * Logs that the local task succeeded, then reports success to the callback if there is one.
 */
internal fun logLocalTaskSuccess(callback: LoadAdsCallback?) {
    Log.d("proxadscache", "Local: Task is successful")
    callback?.onLoadSuccess()
}
