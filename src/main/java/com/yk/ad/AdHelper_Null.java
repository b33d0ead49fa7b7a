/*
 * Every hook is empty. Because onInit never sets adInitializeState, AdHelper's runInitialized
 * retries onInit on each call and never runs an action. isReady stays false either way.
 */
package com.yk.ad;

import android.app.Activity;

/**
 * Helper for unknown types: does nothing and is never ready.
 */
public class AdHelper_Null extends AdHelper {

    public AdHelper_Null(Activity activity, AdType adType) {
        super(activity, adType);
    }

    @Override
    protected void onInit() {
    }

    @Override
    protected void onLoadAd() {
    }

    @Override
    protected void onShowAd() {
    }

    @Override
    protected void onShowAd(int index, String adId) {
    }

    @Override
    protected void onDispose() {
    }

    @Override
    protected boolean onIsReady() {
        return false;
    }
}
