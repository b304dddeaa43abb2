/*
 * Reads the null-cache message from string resources, logs it, and passes the same text to the
 * callback's failure hook if there is a callback.
 */
package com.brinedor.proxads.ads.cache

import android.content.Context
import android.util.Log
import com.brinedor.proxads.R
import com.brinedor.proxads.ads.callback.LoadAdsCallback

internal fun logCacheAdsNullFailed(context: Context, callback: LoadAdsCallback?) {
    val msg = context.getString(R.string._cache_ads_is_null)
    Log.d("proxadscache", msg)
    callback?.onLoadFailed(msg)
}
