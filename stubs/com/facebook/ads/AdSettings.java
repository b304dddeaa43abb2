// Stand-in for Facebook Audience Network settings: the data processing options (no ads are
// requested from it here).
package com.facebook.ads;

public final class AdSettings {
    private AdSettings() {
    }

    /**
     * Ignores the options here; Audience Network applies them to later ad requests.
     */
    public static void setDataProcessingOptions(String[] options) {
    }
}
