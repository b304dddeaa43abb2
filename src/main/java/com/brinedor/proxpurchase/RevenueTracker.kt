/*
 * Each public method turns its network's ad object into one "Ad_Impression_Revenue" event, then
 * passes the same USD amount to addToTotal. Only addToTotal reads and writes the
 * "TaichiTroasCache" float in preferences "prox". That float carries revenue below the threshold
 * from one impression to the next, and across app restarts.
 */
package com.brinedor.proxpurchase

import android.content.Context
import android.os.Bundle
import com.applovin.mediation.MaxAd
import com.google.android.gms.ads.AdValue
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

/**
 * Logs each paid ad impression to analytics and adds its revenue to a running total in
 * SharedPreferences "prox"; once the total reaches 0.01 it is logged as one event and reset.
 */
object RevenueTracker {

    fun trackAdmobRevenue(context: Context, adValue: AdValue, responseInfo: String, adsId: String?) {
        val bundle = Bundle()
        // AdMob reports micros, so 25000 micros becomes a revenue of 0.025.
        val revenue = adValue.valueMicros.toDouble() / 1000000
        bundle.putDouble("value", revenue)
        bundle.putString("currency", "USD")
        bundle.putString("precisionType", adValue.precisionType.toString())
        bundle.putString("adsId", adsId)
        bundle.putString("responseInfo", responseInfo)
        Firebase.analytics.logEvent("Ad_Impression_Revenue", bundle)
        addToTotal(context, revenue)
    }

    fun trackMaxRevenue(context: Context, ad: MaxAd) {
        val bundle = Bundle()
        bundle.putDouble("value", ad.revenue)
        bundle.putString("currency", "USD")
        bundle.putString("adNetwork", ad.networkName)
        bundle.putString("adFormat", ad.format.toString())
        Firebase.analytics.logEvent("Ad_Impression_Revenue", bundle)
        addToTotal(context, ad.revenue)
    }

    private fun addToTotal(context: Context, revenue: Double) {
        val prefs = context.getSharedPreferences("prox", Context.MODE_PRIVATE)
        // The stored float is widened, summed as a Double and narrowed back, so the running total
        // keeps only float precision.
        val taichiTroasCache = (prefs.getFloat("TaichiTroasCache", 0f) + revenue).toFloat()
        // With 0.004 stored, a 0.007 impression gives about 0.011, which is logged and then reset
        // to 0. A 0.003 impression gives 0.007 instead, which is stored.
        if (taichiTroasCache >= 0.01) {
            val bundle = Bundle()
            bundle.putDouble("value", taichiTroasCache.toDouble())
            bundle.putString("currency", "USD")
            Firebase.analytics.logEvent("Total_Ads_Revenue_001", bundle)
            prefs.edit().putFloat("TaichiTroasCache", 0f).apply()
        } else {
            prefs.edit().putFloat("TaichiTroasCache", taichiTroasCache).apply()
        }
    }
}
