/*
 * Stand-in for the AppLovin MAX SDK's ad.
 */
package com.applovin.mediation;

public interface MaxAd {

    double getRevenue();
}
