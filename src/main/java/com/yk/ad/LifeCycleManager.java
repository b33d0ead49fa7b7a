package com.yk.ad;

import android.app.Activity;

import com.adjust.sdk.Adjust;

/**
 * Joins the activity's lifecycle to the ad factory and Adjust.
 */
public class LifeCycleManager {

    // The first fetch uses up the factory's extend list, so it runs once per process.
    private static boolean serverDataInitialized = false;

    public static void onCreate(Activity activity) {
        if (!serverDataInitialized) {
            serverDataInitialized = true;
            AdHelperFactory.init(activity.getApplication());
        }
        AdHelperFactory.init(activity);
    }

    public static void onDestroy(Activity activity) {
        AdHelperFactory.dispose();
    }

    public static void onResume(Activity activity) {
        Adjust.onResume();
    }

    public static void onPause(Activity activity) {
        Adjust.onPause();
    }
}
