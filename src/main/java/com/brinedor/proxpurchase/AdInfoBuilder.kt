package com.brinedor.proxpurchase

import com.applovin.mediation.MaxAd

/**
 * Builds the ad-detail prefix that AdsLogger.log later extends with a tag and a message.
 */
object AdInfoBuilder {

    /** Starts a log line naming the ad's network, format and revenue, e.g. "ad: AppLovin INTER 0.0". */
    fun createBuilder(ad: MaxAd, name: String): StringBuilder =
        StringBuilder(name).append(": ").append(ad.networkName).append(' ')
            .append(ad.format).append(' ').append(ad.revenue)
}
