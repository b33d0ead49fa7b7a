/*
 * Stand-in for what the AppLovin MAX SDK's full-screen ads share: a load fills the ad on the main
 * thread, unless noFill is set; a show of a filled ad is displayed and hidden at once, and uses up
 * the fill.
 */
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

public abstract class MaxFullscreenAd implements MaxAd {

    /** Set by a test to make every load fail. */
    public static boolean noFill = false;

    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MaxAdListener listener;
    private boolean loaded = false;
    private boolean destroyed = false;

    MaxFullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    void setAdListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            if (destroyed)
                return;
            if (noFill) {
                listener.onAdLoadFailed(adUnitId, () -> "no fill for " + adUnitId);
                return;
            }
            loaded = true;
            listener.onAdLoaded(this);
        });
    }

    public boolean isReady() {
        return loaded && !destroyed;
    }

    public void showAd() {
        if (!isReady()) {
            listener.onAdDisplayFailed(this, () -> "ad not ready: " + adUnitId);
            return;
        }
        loaded = false;
        System.out.println("MAX shows " + adUnitId);
        listener.onAdDisplayed(this);
        onDisplayed();
        listener.onAdHidden(this);
    }

    void onDisplayed() {
    }

    public void destroy() {
        destroyed = true;
    }

    @Override
    public double getRevenue() {
        return 0.01;
    }
}
