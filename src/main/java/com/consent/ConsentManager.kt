package com.consent

import android.app.Activity

/**
 * Consent gate for ads: ads are refused when the user is under the GDPR and has not consented.
 * No consent SDK is part of this build, so no region is looked up and no form is shown: the user
 * counts as outside the GDPR area, where ads need no consent.
 */
class ConsentManager(activity: Activity) {

    /**
     * This is always true, since isGDPR always returns false.
     */
    fun canShowAds(activity: Activity): Boolean = !isGDPR(activity)

    fun isGDPR(activity: Activity): Boolean = false
}
