/*
 * Holds process-wide ad settings in static fields that the remote-config parsers write and the ad
 * views and game bridge read. Most setters only store the value. The country list is split and
 * normalized into a set. The banner switch and restart time arrive as floats and become a boolean
 * and a truncated long. Nothing is synchronized, so each field holds whatever the last setter call
 * stored.
 */
package com.yk.data;

import android.content.Context;
import android.text.TextUtils;

import com.yk.util.Util;

import java.util.HashSet;
import java.util.Set;

public class AdGlobalData {

    private static String customH5AdUrl = "";//用户自定义h5广告链接
    private static long loopH5AdTimeMillis = -1;//h5广告轮询时间（毫秒为单位）
    private static int maxRewardRate = 100;//int型数据，例如5，则随机0~99内值
    /**
     * Filled only by setCustomH5AdCountries, with entries trimmed and upper-cased; nothing here
     * removes them.
     */
    private static final Set<String> customH5AdCountries = new HashSet<>();//需要显示自定义h5广告的国家
    private static int adsCountLimit = -1;//每日看广告的次数

    public static String gameConfigJson = null;//游戏json配置

    //banner
    private static String H5BannerAdUrl = "";//h5广告链接
    private static long H5BannerAdRestartTime = -1;
    private static boolean H5BannerSwitch = false;

    public static void setMaxRewardRate(int maxRewardRate) {
        log("setMaxRewardRate: " + maxRewardRate);
        AdGlobalData.maxRewardRate = maxRewardRate;
    }

    public static int getMaxRewardRate() {
        return maxRewardRate;
    }

    public static void setAdsCountLimit(int adsCountLimit) {
        log("set ads count limit: " + adsCountLimit);
        AdGlobalData.adsCountLimit = adsCountLimit;
    }

    public static int getAdsCountLimit() {
        return adsCountLimit;
    }

    public static void setLoopH5AdTimeMillis(long loopH5AdTimeMillis) {
        log("loop show h5 ad: " + loopH5AdTimeMillis);
        AdGlobalData.loopH5AdTimeMillis = loopH5AdTimeMillis;
    }

    public static long getLoopH5AdTimeMillis() {
        return loopH5AdTimeMillis;
    }

    public static void setCustomH5AdUrl(String customH5AdUrl) {
        AdGlobalData.customH5AdUrl = customH5AdUrl;
    }

    public static String getCustomH5AdUrl(Context context) {
        return customH5AdUrl;
    }

    /**
     * Adds each comma-separated code, trimmed and upper-cased, to the existing set, so repeated
     * calls accumulate; e.g. " us, br" adds "US" and "BR". Null or empty input is ignored.
     */
    public static void setCustomH5AdCountries(String customCountries) {
        log("set custom h5 ad countries: " + customCountries);
        if (TextUtils.isEmpty(customCountries)) {
            return;
        }
        String[] split = customCountries.split(",");
        for (String s : split) {
            customH5AdCountries.add(s.trim().toUpperCase());
        }
    }

    /**
     * The lookup is exact and case-sensitive, so callers must pass an upper-case code: "US"
     * matches a stored entry, "us" does not.
     */
    public static boolean checkCustomH5AdCountryValid(String country) {
        boolean contains = customH5AdCountries.contains(country);
        log("checkCustomH5AdCountryValid. " + country + ": " + contains);
        return contains;
    }

    private static void log(String msg) {
        Util.logInfo(msg);
    }

    public static void setH5BannerAdUrl(String H5BannerAdUrl) {
        AdGlobalData.H5BannerAdUrl = H5BannerAdUrl;
    }

    public static String getH5BannerAdUrl() {
        return H5BannerAdUrl;
    }

    /**
     * The cast drops the fractional part, e.g. 2.9 is stored as 2.
     */
    public static void setH5BannerAdRestartTime(float H5BannerAdRestartTime) {
        AdGlobalData.H5BannerAdRestartTime = (long) H5BannerAdRestartTime;
    }

    public static long getH5BannerAdRestartTime() {
        return H5BannerAdRestartTime;
    }

    /**
     * Only exactly 1 turns the switch on; 0, 2 or 0.5 all leave it off.
     */
    public static void setH5BannerSwitch(float H5BannerSwitch) {
        AdGlobalData.H5BannerSwitch = (1 == H5BannerSwitch);
    }

    public static boolean getH5BannerSwitch() {
        return H5BannerSwitch;
    }
}
