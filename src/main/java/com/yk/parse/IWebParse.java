package com.yk.parse;

import android.content.Context;

import java.util.List;

/**
 * Parses the config server's answer and hands its entries to the extends.
 */
public interface IWebParse {

    void parse(Context context, String response, List<IWebParseExtend> extendList);
}
