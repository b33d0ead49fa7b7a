/*
 * Keeps a registry that maps each AdType to the AdHelper that serves it, and routes every public
 * load, show, ready and dispose call through get. The registry starts with a NULL fallback entry.
 * init(Activity) adds the reward and interstitial helpers once the AppLovin SDK reports it is
 * ready, and adds the two H5 helpers after a fixed pause. init(Application) fetches server
 * configuration on a background thread and hands the response to the pluggable parser and its
 * extends, so those must be registered before that thread reaches the parse step. Two
 * self-restarting loops bring the H5 ad and the H5 banner back through their onClose callbacks.
 */
package com.yk.ad;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.text.TextUtils;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.yk.data.AdGlobalData;
import com.yk.parse.IWebParse;
import com.yk.parse.IWebParseExtend;
import com.yk.parse.WebParseDefault;
import com.yk.parse.WebParseExtend;
import com.yk.parse.WebParseExtendDefault;
import com.yk.unity.R;
import com.yk.util.MoneyUtil;
import com.yk.util.Util;
import com.yk.util.WebUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final public class AdHelperFactory {

    /**
     * Sized to the number of enum constants. The SDK callback writes to it while the loop threads
     * and callers read it, so a concurrent map is used.
     */
    private static final Map<AdType, AdHelper> HELPERS = new ConcurrentHashMap<>(AdType.values().length);
    private static IWebParse WEB_PARSE = null;
    private static List<IWebParseExtend> WEB_PARSE_EXTENDS = new ArrayList<>(2);
    /**
     * Volatile because the loop thread clears it while callers of checkAndDelayRunH5Ad read it
     * from other threads.
     */
    private static volatile boolean LOOP_H5_STATE = false;

    static {
        // Registered when the class loads, so get has a fallback for types that are not yet
        // registered, until dispose() clears the map.
        HELPERS.put(AdType.NULL, new AdHelper_Null(null, AdType.NULL));
    }

    public static void setWebParse(IWebParse webParse) {
        WEB_PARSE = webParse;
    }

    public static void addWebParseExtend(IWebParseExtend webParseExtend) {
        WEB_PARSE_EXTENDS.add(webParseExtend);
    }

    public static void removeWebParseExtend(IWebParseExtend webParseExtend) {
        WEB_PARSE_EXTENDS.remove(webParseExtend);
    }

    /**
     * Shows one H5 ad on a background thread after the configured delay. The onClose callback
     * calls this again, so ads keep repeating while the conditions hold. LOOP_H5_STATE is set
     * before the thread starts and stays true while it sleeps and shows, so calls during that time
     * start no second thread.
     */
    public static synchronized void checkAndDelayRunH5Ad(){
        // The loop stays off if the loop time is zero or less, if no helpers are registered, or if
        // the configured country check rejects the current country.
        if(AdGlobalData.getLoopH5AdTimeMillis() > 0 && !HELPERS.isEmpty() && !LOOP_H5_STATE
                && AdGlobalData.checkCustomH5AdCountryValid(Util.getCountry())){
            LOOP_H5_STATE = true;
            new Thread(() -> {
                SystemClock.sleep(AdGlobalData.getLoopH5AdTimeMillis());
                AdHelper helper = get(AdType.H5);
                // Setting onClose again on every pass is what chains the next delayed show.
                helper.setCallback(IAdCallback.Type.onClose, type -> checkAndDelayRunH5Ad());
                helper.showAd();
                LOOP_H5_STATE = false;
            }).start();
        }

    }

    public static void CheckAndRunH5Banner(){
        Util.logInfo("yyyy CheckAndRunH5Banner1");
        // Runs only when MoneyUtil reports the open state, the banner switch is on, helpers exist
        // and the country passes the custom H5 check.
        if (MoneyUtil.getOpenState() && AdGlobalData.getH5BannerSwitch() && !HELPERS.isEmpty()
                && AdGlobalData.checkCustomH5AdCountryValid(Util.getCountry())){
            Util.logInfo("yyyy CheckAndRunH5Banner2");
            AdHelper helper = get(AdType.H5BANNER);
            // restart the banner after the configured delay once it is closed
            helper.setCallback(IAdCallback.Type.onClose, new IAdCallback() {
                @Override
                public void invoke(AdType type) {
                    new Thread(() -> {
                        // The restart time is in seconds, so a value of 30 sleeps 30000 ms. A
                        // value of zero or less leaves the banner closed for good.
                        if(AdGlobalData.getH5BannerAdRestartTime() > 0){
                            SystemClock.sleep(AdGlobalData.getH5BannerAdRestartTime() * 1000L);
                            CheckAndRunH5Banner();
                        }
                    }).start();
                }
            });
            // Blocks the calling thread for 5 s before showing. When reached from init(Activity),
            // this comes on top of its 2 s pause.
            SystemClock.sleep(5000);
            helper.showAd();
        }
    }

    public static void loadAd(AdType adType) {
        get(adType).loadAd();
    }

    public static void showAd(AdType adType) {
        get(adType).showAd();
    }

    public static void showAd(AdType adType, int index, String adId) {
        get(adType).showAd(index, adId);
    }

    public static boolean isReady(AdType adType) {
        return get(adType).isReady();
    }

    public static void disposeAd(AdType adType) {
        get(adType).dispose();
    }

    public static void setCallback(AdType adType, IAdCallback.Type type, IAdCallback callback) {
        get(adType).setCallback(type, callback);
    }

    /**
     * Enum.valueOf is case-sensitive and throws on null or unknown names. Either way the result
     * becomes NULL, so "h5" maps to NULL while "H5" maps to H5.
     */
    public static AdType toAdType(String adType) {
        try {
            return AdType.valueOf(adType);
        } catch (Exception e) {
            Util.logError("convert AdType Error: " + adType);
            e.printStackTrace();
            return AdType.NULL;
        }
    }

    public static AdHelper get(String adType) {
        return get(toAdType(adType));
    }

    public static AdHelper get(AdType adType) {
        // Any type without an entry gets the NULL helper.
        return HELPERS.containsKey(adType) ? HELPERS.get(adType) : HELPERS.get(AdType.NULL);
    }

    /**
     * Disposes every registered helper, including NULL, and then empties the map. After this, get
     * returns null for every type.
     */
    static void dispose() {
        for (AdHelper helper : HELPERS.values())
            helper.dispose();
        HELPERS.clear();
    }

    static void init(Activity activity) {

        AppLovinSdk.getInstance(activity).setMediationProvider("max");
        AppLovinSdk.getInstance(activity).getUserSegment().setName(activity.getString(R.string.game_code));
        // The SDK reports readiness asynchronously. REWARD and INTERSTITIAL enter HELPERS only
        // inside this callback, so until then get hands out the NULL helper for them.
        AppLovinSdk.initializeSdk(activity, (AppLovinSdkConfiguration appLovinSdkConfiguration) -> {
            HELPERS.put(AdType.REWARD, new AdHelper_Reward(activity, AdType.REWARD));

            HELPERS.put(AdType.INTERSTITIAL, new AdHelper_InterstitialAd(activity, AdType.INTERSTITIAL));

            if (Util.isDebug()){
                AppLovinSdk.getInstance(activity).showMediationDebugger();
            }
        } );

        AppLovinSdk.getInstance(activity).getSettings().setCreativeDebuggerEnabled( Util.isDebug() );

        // Blocks the caller for 2 s, then registers the H5 helpers. Both loops require a non-empty
        // registry, which these puts provide.
        SystemClock.sleep(2000);
        HELPERS.put(AdType.H5, new AdHelper_H5(activity, AdType.H5));
        HELPERS.put(AdType.H5BANNER, new AdHelper_H5Banner(activity, AdType.H5BANNER));
        checkAndDelayRunH5Ad();
        CheckAndRunH5Banner();
    }

    static void init(Application application) {
        // The config request is a blocking network call, so it runs on its own thread.
        new Thread(() -> subInitServerData(application)).start();
    }

    private static void subInitServerData(Application application) {
        String url = application.getString(R.string.ad_init_url);
        // With an invalid URL nothing is fetched, and the registered parser and extends are left
        // untouched.
        if (!WebUtil.checkUrlValid(url)) return;

        String version_name = null;
        try {
            PackageInfo packageInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            version_name = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Three entries go into the query, and formatAdUrl also receives the app secret.
        Map<String, String> params = new HashMap<>(4);
        params.put("app_id", application.getString(R.string.app_id));
        params.put("channel_id", application.getString(R.string.channel_id));
        params.put("version", application.getString(R.string.gameconfig_version));

        url = WebUtil.formatAdUrl(url, params, application.getString(R.string.app_secret));
        Util.logInfo("initServerData url: " + url);
        String response = WebUtil.get(url, "multipart/form-data");

        // Only when no parser was set beforehand are the defaults installed. Their two extends are
        // appended after any added through addWebParseExtend.
        if (WEB_PARSE == null) {
            setWebParse(new WebParseDefault());
            WEB_PARSE_EXTENDS.add(new WebParseExtendDefault());
            WEB_PARSE_EXTENDS.add(new WebParseExtend());
        }

        // An empty response skips parsing, but onParseEnd below still runs for every extend.
        if (!TextUtils.isEmpty(response))
            WEB_PARSE.parse(application, response, WEB_PARSE_EXTENDS);

        if (WEB_PARSE_EXTENDS != null) {
            for (IWebParseExtend extend : WEB_PARSE_EXTENDS)
                extend.onParseEnd(application);
            WEB_PARSE_EXTENDS.clear();
        }
        // Both the extend list and the parser are released here, so registrations made after this
        // point are not used by this pass.
        WEB_PARSE_EXTENDS = null;
        setWebParse(null);
    }
}
