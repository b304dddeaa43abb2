// Stand-in for the AppLovin SDK: one SDK object; initialisation completes on the main looper; the mediation
// debugger only logs.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class AppLovinSdk {
    private static final AppLovinSdk INSTANCE = new AppLovinSdk();

    private String mediationProvider;

    private AppLovinSdk() {
    }

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    public String getMediationProvider() {
        return mediationProvider;
    }

    public void setMediationProvider(String provider) {
        mediationProvider = provider;
    }

    public void initializeSdk(SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
    }

    /**
     * The configuration is ignored here, while the AppLovin SDK initialises with the SDK key and
     * mediation provider it carries.
     */
    public void initialize(AppLovinSdkInitializationConfiguration configuration, SdkInitializationListener listener) {
        initializeSdk(listener);
    }

    /**
     * The AppLovin SDK opens the mediation debugger screen; this stub only writes a log line.
     */
    public void showMediationDebugger() {
        Log.i("AppLovinSdk", "mediation debugger: no networks in the stand-in");
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
