package com.yk.parse;

import android.content.Context;

import org.json.JSONObject;

/**
 * Reads the config entries it knows; onParseEnd runs once all entries are parsed.
 */
public interface IWebParseExtend {

    void parseDetail(Context context, JSONObject json);

    void onParseEnd(Context context);
}
