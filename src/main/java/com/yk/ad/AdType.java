/*
 * Ad kinds the factory maps to helpers, with NULL as the fallback.
 */
package com.yk.ad;

public enum AdType {
    NULL,
    REWARD,
    H5,
    H5BANNER,
    INTERSTITIAL
}
