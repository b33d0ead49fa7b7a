/*
 * Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): it keeps the settings the
 * app gives it and, on initializeSdk, prints them and calls the listener on the main thread.
 */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {

    private static AppLovinSdk instance;

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private final AppLovinUserSegment userSegment = new AppLovinUserSegment();
    private String mediationProvider;

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null)
            instance = new AppLovinSdk();
        return instance;
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        AppLovinSdk sdk = getInstance(context);
        new Handler(Looper.getMainLooper()).post(() -> {
            System.out.println("MAX initialized: provider " + sdk.mediationProvider + ", user segment "
                    + sdk.userSegment.name + ", creative debugger " + sdk.settings.creativeDebuggerEnabled);
            listener.onSdkInitialized(new AppLovinSdkConfiguration());
        });
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    public AppLovinUserSegment getUserSegment() {
        return userSegment;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public void showMediationDebugger() {
        System.out.println("MAX mediation debugger shown");
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
