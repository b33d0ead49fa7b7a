/*
 * Serves AppLovin MAX interstitials from a single ad unit read from resources. In graft mode
 * onInit returns at once, leaving maxAd null and the helper uninitialized. Otherwise it builds the
 * ad with a listener that turns MAX events into the shared IAdCallback types. Failed loads
 * schedule delayed reloads on a Handler, and a successful load cancels any pending reload and
 * resets the failure count.
 */
package com.yk.ad;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.yk.unity.R;

public class AdHelper_InterstitialAd extends AdHelper {

    private MaxInterstitialAd maxAd;
    private int cntLoadFail = 0;
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * this helper.
     */
    private final Handler maxHandler = new Handler();
    /**
     * A single Runnable instance is kept so that removeCallbacks in onAdLoaded can cancel the
     * exact retry that was posted.
     */
    private final Runnable loadAdRunnable = this::loadAd;
    private final long delayLoadTime = 1000L; //1 second

    public AdHelper_InterstitialAd(Activity activity, AdType adType) {
        super(activity, adType);

    }

    @Override
    protected void onInit() {
        if (activity.getResources().getBoolean(R.bool.graft_mode))
            return;

        initMaxAd(0, activity.getString(R.string.max_interstitial_id));
        // Set even when the id was empty and no maxAd exists. onLoadAd and onIsReady guard against
        // that null.
        adInitializeState = true;
    }

    private void initMaxAd(int index, String adId) {
        if (TextUtils.isEmpty(adId))
            return;

        maxAd = new MaxInterstitialAd(adId, activity);
        maxAd.setListener(new MaxAdListener() {

            @Override
            public void onAdLoaded(MaxAd ad) {
                logInfo("on max interstitial ad loaded. " + index + "_" + adId);
                cntLoadFail = 0;
                maxHandler.removeCallbacks(loadAdRunnable);
                invokeCallback(IAdCallback.Type.onLoad);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                logInfo("on max interstitial ad displayed. ");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                logInfo("on max interstitial  ad hidden");
                invokeCallback(IAdCallback.Type.onClose);
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                logInfo("on max interstitial ad clicked");
                invokeCallback(IAdCallback.Type.onClick);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // Because of the post-increment, failures one through three each schedule a reload
                // 1 s later. From the fourth consecutive failure on, nothing is scheduled until a
                // successful load resets cntLoadFail.
                logError("on max reward ad load failed: " + error.getAdLoadFailureInfo());
                // 间隔delayLoadTime 重新拉取
                if (cntLoadFail++ < 3)
                    maxHandler.postDelayed(loadAdRunnable, delayLoadTime);

            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                logError("on max interstitial ad display failed: " + error.getAdLoadFailureInfo());
                invokeCallback(IAdCallback.Type.onFail);
            }
        });
    }

    @Override
    protected void onLoadAd() {
        logInfo("call load interstitial ad.");
        if (maxAd != null) {
            maxAd.loadAd();
        }
    }


    @Override
    protected void onShowAd() {

        // When nothing is ready, the show request turns into a load request, so the caller has to
        // show again after onLoad.
        if (isReady()) {
            // Max
            if (maxAd != null && maxAd.isReady()) {
                maxAd.showAd();
            }

        } else {
            loadAd();
        }

    }

    @Override
    protected void onShowAd(int index, String s) {
        showAd();
    }

    @Override
    public boolean onIsReady() {
        return maxAd != null && maxAd.isReady();
    }



    @Override
    protected void onDispose() {
        logInfo("call dispose reward ad.");
        if (maxAd != null)
            maxAd.destroy();
    }
}
