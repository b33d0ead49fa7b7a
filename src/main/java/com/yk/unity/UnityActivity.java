/*
 * Unity activity that exposes ad, toast, country and config methods to the game and reports ad
 * events back through UnitySendMessage. Ad calls go through AdHelperFactory by type name. In test
 * mode, every show request instead reports a reward at once. onCreate registers the redeem-ready
 * listener and restores the daily ad-play count, resetting it when the stored timestamp is from
 * another day. The lifecycle overrides forward each event to LifeCycleManager after the superclass
 * runs.
 */
package com.yk.unity;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.yk.ad.AdHelper;
import com.yk.ad.AdHelperFactory;
import com.yk.ad.AdType;
import com.yk.ad.IAdCallback;
import com.yk.ad.LifeCycleManager;
import com.yk.data.AdGlobalData;
import com.yk.util.MoneyUtil;
import com.yk.util.Util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UnityActivity extends UnityPlayerActivity {

    //更新每天玩广告的数量key值
    public final static String TodayPlayAdCountKey = "TODAY_PLAY_AD_COUNT_KEY";
    //更新每天玩广告的数量时间戳key值
    public final static String TodayTimeStampKey = "TODAY_TIME_STAMP_KEY";

    //今天播放的广告数量
    public static int todayPlayAdCount = 0;

    /**
     * Posts to the UI thread and sends the method name and string argument unchanged to the Unity
     * object "AndroidCallUnity"; exceptions are printed and swallowed.
     */
    public static void callUnity(String method, String value) {
        try {
            UnityPlayer.currentActivity.runOnUiThread(() -> UnityPlayer.UnitySendMessage("AndroidCallUnity", method, value));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * r is uniform in 0..99, so rate 5 passes only for r 0..4, about 5%; rate 0 or below never
     * passes and 100 or above always does.
     */
    protected boolean rateTest(int rate, String msg) {
        int r = (int) (Math.random() * 100);
        Util.logInfo(String.format("概率检测: %s. 总概率：%s, 随机值: %s", msg, rate, r));
        return rate > r;
    }

    /**
     * Returns whether the roll passed and the ad was requested, not whether it was actually shown.
     */
    protected boolean showAdByRate(AdType adType, int rate, String tips) {
        if (rateTest(rate, tips)) {
            showAd(adType);
            return true;
        }
        return false;
    }

    public void ShowToast(String content) {
        Toast toast = Toast.makeText(this, content, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Checked by all three showAd overloads and by the redeem listener registered in onCreate.
     */
    protected boolean isTestMode = false;

    protected void showAd(AdType adType) {
        if (isTestMode) {
            //测试模式，直接回调成功，激励广告
            UnityActivity.callUnity("AdCallbackOnReward", "REWARD");
        } else {
            AdHelperFactory.showAd(adType);
        }
    }

    public void loadAd(String type) {
        AdHelperFactory.get(type).loadAd();
    }

    public void showAd(String type) {
        if (isTestMode) {
            //测试模式，直接回调成功，激励广告
            UnityActivity.callUnity("AdCallbackOnReward", "REWARD");
        } else {
            AdHelperFactory.get(type).showAd();
        }
    }

    public void showAd(String type, int rate, String tips) {
        if (isTestMode) {
            //测试模式，直接回调成功，激励广告
            UnityActivity.callUnity("AdCallbackOnReward", "REWARD");
        } else {
            AdHelperFactory.get(type).showAd(rate, tips);
        }
    }

    /**
     * Built on first use; maps each callback type to the Unity method that receives it.
     */
    private Map<IAdCallback.Type, String> adCallbackMethodMap;

    /**
     * typeName must match an IAdCallback.Type constant exactly. An unknown name makes valueOf
     * throw, which is printed and leaves the helper unchanged. A constant without a mapped method
     * is skipped. The registered callback passes the type's name as the message argument.
     */
    public void setAdCallbackState(String type, String typeName) {
        if (adCallbackMethodMap == null) {
            adCallbackMethodMap = new HashMap<>();
            adCallbackMethodMap.put(IAdCallback.Type.onLoad, "AdCallbackOnLoad");
            adCallbackMethodMap.put(IAdCallback.Type.onShow, "AdCallbackOnShow");
            adCallbackMethodMap.put(IAdCallback.Type.onReward, "AdCallbackOnReward");
            adCallbackMethodMap.put(IAdCallback.Type.onClose, "AdCallbackOnClose");
            adCallbackMethodMap.put(IAdCallback.Type.onFail, "AdCallbackOnFail");
            adCallbackMethodMap.put(IAdCallback.Type.onClick, "AdCallbackOnClick");
            adCallbackMethodMap.put(IAdCallback.Type.onCloseEarly, "AdCallbackOnCloseEarly");
            adCallbackMethodMap.put(IAdCallback.Type.onCloseOrEarly, "AdCallbackOnCloseOrEarly");
        }

        AdHelper helper = AdHelperFactory.get(type);
        try {
            IAdCallback.Type state = IAdCallback.Type.valueOf(typeName);
            String method = adCallbackMethodMap.get(state);
            if (null != method) {
                helper.setCallback(state, type1 -> UnityActivity.callUnity(method, type1.name()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideAd(String type) {
        AdHelperFactory.get(type).dispose();
    }

    public boolean adIsReady(String type) {
        return AdHelperFactory.get(type).isReady();
    }

    //游戏json配置
    public String getServerConfigJson() {
        return AdGlobalData.gameConfigJson;
    }

    //看广告的次数限制
    public int adsCountLimit() {
        return AdGlobalData.getAdsCountLimit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LifeCycleManager.onCreate(this);

        //监听提钱回调
        if (isTestMode) {
            MoneyUtil.addOpenEvent(aBoolean -> UnityActivity.callUnity("OnRedeemReady", "true"));
        } else {
            MoneyUtil.addOpenEvent(aBoolean -> UnityActivity.callUnity("OnRedeemReady", String.valueOf(aBoolean)));
        }

        //每天播放的广告次数计算
        todayPlayAdCount = Util.getSharedPreferencesValue(this, TodayPlayAdCountKey, 0);
        // On the same day the stored count is kept. This method rewrites the timestamp only when a
        // new day starts, so the reset happens once per day.
        long currentTimeMillis = System.currentTimeMillis();
        String lastTimeStamp = Util.getSharedPreferencesValue(this, TodayTimeStampKey, "0");
        if (!Util.TimeIsToday(currentTimeMillis, Long.parseLong(lastTimeStamp))) {
            //如果不是同一天
            todayPlayAdCount = 0;
            Util.setSharedPreferencesValue(this, TodayPlayAdCountKey, 0);
            Util.setSharedPreferencesValue(this, TodayTimeStampKey, String.valueOf(currentTimeMillis));
            Log.d("---------for---", "onCreate不是同一天 todayPlayAdCount: " + todayPlayAdCount);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LifeCycleManager.onDestroy(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LifeCycleManager.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LifeCycleManager.onPause(this);
    }
}
