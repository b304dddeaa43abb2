// Stand-in for Firebase Analytics: one shared instance that writes each event to the log
// (android.util.Log, tag "FirebaseAnalytics") instead of sending it.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static final class Param {
        public static final String SCREEN_NAME = "screen_name";
        public static final String SCREEN_CLASS = "screen_class";
    }

    public static final class Event {
        public static final String SCREEN_VIEW = "screen_view";
    }

    private FirebaseAnalytics() {
    }

    /** The context is not needed here: every caller gets the same instance. */
    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        // Only logs here; the real SDK queues the event for upload.
        Log.i("FirebaseAnalytics", "event " + name + " " + params);
    }
}
