/*
 * Maps remote-config entries, each a staticKey/staticValue pair, onto the AdGlobalData settings
 * for the reward rate, the full-screen H5 ad and the H5 banner; unknown keys are ignored. After
 * all entries are in, onParseEnd triggers the money-setting check and the H5 ad and banner
 * start-up.
 */
package com.yk.parse;

import android.content.Context;

import com.yk.ad.AdHelperFactory;
import com.yk.data.AdGlobalData;
import com.yk.util.MoneyUtil;

import org.json.JSONObject;

public class WebParseExtendDefault implements IWebParseExtend {

    @Override
    public void parseDetail(Context activity, JSONObject json) {
        try {
            String type = json.getString("staticKey");
            switch (type) {
                case "transferMaxAdRate01":
                    //int型数据，例如5，则随机0~99内值
                    int rate = (int) json.getDouble("staticValue");
                    AdGlobalData.setMaxRewardRate(rate);
                    break;
                case "ControlAdflyWebAdTime":
                    double time = json.getDouble("staticValue");
                    // The config gives minutes, e.g. 1.5 becomes 1.5 × 60 × 1000 = 90000 ms.
                    AdGlobalData.setLoopH5AdTimeMillis((long) (time * 60 * 1000));
                    break;
                case "ControlAdflyWebAdUrl":
                    String url = json.getString("staticValue");
                    //h5广告内容
                    AdGlobalData.setCustomH5AdUrl(url);
                    break;
                case "ControlAdflyWebAdCountry":
                    String contries = json.getString("staticValue");
                    AdGlobalData.setCustomH5AdCountries(contries);
                    break;
                case "ControlAdsbanner":
                    AdGlobalData.setH5BannerSwitch((float) json.getDouble("staticValue"));
                    break;
                case "ControlAdsbannerReplay":
                    AdGlobalData.setH5BannerAdRestartTime((float) json.getDouble("staticValue"));
                    break;
                case "ControlWebAdUrlbanner":
                    AdGlobalData.setH5BannerAdUrl(json.getString("staticValue"));
                    break;
            }
        } catch (Exception e) {
            // A missing key or wrong value type throws a JSONException, which is printed and
            // leaves that setting unchanged.
            e.printStackTrace();
        }

    }

    @Override
    public void onParseEnd(Context context) {
        MoneyUtil.checkOpenSettingValid();
        AdHelperFactory.checkAndDelayRunH5Ad();
        AdHelperFactory.CheckAndRunH5Banner();
    }
}
