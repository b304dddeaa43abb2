// Stand-in for the ironSource SDK: the activity lifecycle hooks (nothing to pause or resume).
package com.ironsource.mediationsdk;

import android.app.Activity;

public final class IronSource {
    private IronSource() {
    }

    /**
     * Does nothing, unlike the ironSource SDK.
     */
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
