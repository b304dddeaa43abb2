package com.brinedor.proxads.ads.cache

import android.util.Log
import com.brinedor.proxads.ads.callback.LoadAdsCallback

/**
 * Logs that the cache task succeeded, then reports success to the callback if there is one.
 */
internal fun logCacheTaskSuccess(callback: LoadAdsCallback?) {
    Log.d("proxadscache", "Cache: Task is successful")
    callback?.onLoadSuccess()
}
