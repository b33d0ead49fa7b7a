/*
 * Static helpers shared by the ad code: logging under one tag, the build's debug flag, the default
 * locale's country, and int and string values kept in one private SharedPreferences file. Writes
 * use apply, so the file is written asynchronously after the call returns.
 */
package com.yk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Calendar;
import java.util.Locale;

import play.roshka.junkyard.BuildConfig;

public class Util {

    private static final String TAG = "YkAd";
    /**
     * All saved values live in this one file; tests read it by the same name.
     */
    private static final String PREFERENCES_NAME = "yk_ad";

    public static void logInfo(String msg) {
        Log.i(TAG, msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }

    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    /**
     * This is the country of the JVM's default locale, and it is empty when that locale has no
     * country.
     */
    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static int getSharedPreferencesValue(Context context, String key, int defValue) {
        return getSharedPreferences(context).getInt(key, defValue);
    }

    public static String getSharedPreferencesValue(Context context, String key, String defValue) {
        return getSharedPreferences(context).getString(key, defValue);
    }

    public static void setSharedPreferencesValue(Context context, String key, int value) {
        getSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static void setSharedPreferencesValue(Context context, String key, String value) {
        getSharedPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * Whether both times, in milliseconds, fall on the same local calendar day.
     */
    public static boolean TimeIsToday(long timeMillis, long otherTimeMillis) {
        // Year and day of year are compared in the device's time zone. For example, 23:59 and
        // 00:01 the next morning give false though two minutes apart, while 00:10 and 23:50 of one
        // day give true.
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(timeMillis);
        Calendar otherDay = Calendar.getInstance();
        otherDay.setTimeInMillis(otherTimeMillis);
        return day.get(Calendar.YEAR) == otherDay.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == otherDay.get(Calendar.DAY_OF_YEAR);
    }
}
