/*
 * Stand-in for the Adjust SDK (an attribution service, not rebuilt here): each call prints what it
 * would send.
 */
package com.adjust.sdk;

public class Adjust {

    public static void trackEvent(AdjustEvent event) {
        System.out.println("Adjust -> event " + event.eventToken);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        System.out.println("Adjust -> ad revenue " + adRevenue.source + " " + adRevenue.revenue + " " + adRevenue.currency);
    }

    public static void onResume() {
        System.out.println("Adjust -> resume");
    }

    public static void onPause() {
        System.out.println("Adjust -> pause");
    }
}
