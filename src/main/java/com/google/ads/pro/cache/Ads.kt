/*
 * Gson-mapped root of an ad configuration: a global flag, a provider name and one nested settings
 * object per ad format, each given defaults so that keys missing from the JSON keep them.
 */
package com.google.ads.pro.cache

import com.google.gson.annotations.SerializedName

class Ads {
    @SerializedName("status")
    var status = true

    @SerializedName("ads_type")
    var adsType = "admob"

    @SerializedName("keyaf")
    var keyaf: String? = null

    @SerializedName("roi360")
    var roi360: Boolean? = true

    @SerializedName("app_open")
    var appOpen: AppOpen = AppOpen()

    @SerializedName("splash")
    var splash: Splash = Splash()

    @SerializedName("interstitials")
    var interstitials: Interstitials = Interstitials()

    @SerializedName("rewards")
    var rewards: Rewards = Rewards()

    /**
     * This field shares the Rewards shape, so it reuses that class.
     */
    @SerializedName("reward_interstitials")
    var rewardInterstitials: Rewards = Rewards()

    @SerializedName("banners")
    var banners: Banners = Banners()

    @SerializedName("natives")
    var natives: Natives = Natives()
}
