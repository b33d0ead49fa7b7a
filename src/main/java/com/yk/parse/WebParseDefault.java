package com.yk.parse;

import android.content.Context;

import com.yk.data.AdGlobalData;
import com.yk.util.Util;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.List;

/**
 * Keeps the whole answer as the game's config and hands each entry of its JSON array
 * ({"staticKey": ..., "staticValue": ...}) to every extend.
 */
public class WebParseDefault implements IWebParse {

    @Override
    public void parse(Context context, String response, List<IWebParseExtend> extendList) {
        AdGlobalData.gameConfigJson = response;
        try {
            JSONArray entries = new JSONArray(response);
            for (int i = 0; i < entries.length(); i++) {
                for (IWebParseExtend extend : extendList)
                    extend.parseDetail(context, entries.getJSONObject(i));
            }
        } catch (JSONException e) {
            Util.logError("parse server config error: " + e.getMessage());
        }
    }
}
