package com.brinedor.proxpurchase

import android.os.Bundle
import com.google.ads.pro.cache.Ads
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import kotlin.jvm.internal.Ref

/**
 * Callback nhận Ads từ remote config: lần đầu luôn notify; các lần sau chỉ notify
 * khi store chưa có Ads, cùng adsType thì chỉ cập nhật store, khác adsType thì bỏ qua.
 */
class RemoteAdsCallback(
    private val adsRef: Ref.ObjectRef<Ads>,
    private val callback: (Ads) -> Unit
) : (Ads) -> Unit {

    /**
     * Stores the latest Ads in adsRef on every call, even when the branches below neither update
     * the store nor dispatch.
     */
    override fun invoke(ads: Ads) {
        adsRef.element = ads
        when {
            AdsManager.configResolved.not() -> {
                // Lần đầu nhận config: huỷ các callback đang chờ trên handler rồi dispatch
                AdsManager.configResolved = true
                // Cancels every pending runnable on the main handler before the first dispatch, so
                // nothing queued earlier runs after it.
                AdsManager.mainHandler.removeCallbacksAndMessages(null)
                AdsManager.adsStore = ads
                callback.invoke(ads)
                Firebase.analytics.logEvent("Lib_Use_remote_config", Bundle())
            }
            AdsManager.adsStore == null -> {
                // Store chưa có Ads: lưu và dispatch
                AdsManager.adsStore = ads
                callback.invoke(ads)
            }
            // A different adsType falls through every branch: the store keeps its old value and
            // callback is not called.
            AdsManager.adsStore?.adsType == ads.adsType -> {
                // Cùng adsType: chỉ cập nhật store
                AdsManager.adsStore = ads
            }
        }
    }
}
