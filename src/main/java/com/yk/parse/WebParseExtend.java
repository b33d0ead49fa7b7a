/*
 * Handles one remote-config entry at a time, acting only on the "adsCountLimit" key and storing
 * its integer value. Once parsing ends it runs the same follow-up checks as the default parser.
 */
package com.yk.parse;

import android.content.Context;
import android.util.Log;

import com.yk.ad.AdHelperFactory;
import com.yk.data.AdGlobalData;
import com.yk.util.MoneyUtil;

import org.json.JSONObject;

public class WebParseExtend implements IWebParseExtend {

    @Override
    public void parseDetail(Context activity, JSONObject json) {
        try {
            String type = json.getString("staticKey");
            Log.e("-----", "parseDetail: " + type);
            switch (type){
                case "adsCountLimit":
                    int value = json.getInt("staticValue");
                    Log.d("-------","adsCountLimit: " + value );
                    AdGlobalData.setAdsCountLimit(value);
                    break;
            }
        } catch (Exception e) {
            // A missing key or a non-integer value is only printed, and nothing is stored for that
            // entry.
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
