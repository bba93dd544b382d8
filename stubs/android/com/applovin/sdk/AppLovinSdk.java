// Stand-in for the AppLovin MAX SDK (an ad service these machines lack): it always has a test ad.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private static final AppLovinSdk INSTANCE = new AppLovinSdk();
    /** Whether the network has a test ad; only a test sets it to false to see the no-fill paths. */
    public static boolean testAdAvailable = true;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    public void setMediationProvider(String provider) {
    }

    /**
     * Calls back at once on the caller's thread; the SDK initializes asynchronously first.
     */
    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        listener.onSdkInitialized(new AppLovinSdkConfiguration());
    }
}
