/*
 * Static wrappers over the Adjust SDK. One sends an event by its token; the other reports a MAX
 * ad's revenue as US dollars under the applovin_max_sdk source.
 */
package com.yk.util;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustEvent;
import com.applovin.mediation.MaxAd;

public class AdjustUtil {

    public static void trackEvent(String eventToken) {
        Adjust.trackEvent(new AdjustEvent(eventToken));
    }

    public static void trackAdRevenue(MaxAd ad) {
        AdjustAdRevenue adRevenue = new AdjustAdRevenue("applovin_max_sdk");
        adRevenue.setRevenue(ad.getRevenue(), "USD");
        Adjust.trackAdRevenue(adRevenue);
    }
}
