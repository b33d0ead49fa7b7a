/*
 * Serves AppLovin MAX rewarded ads from up to two ad units, slots 0 and 1, each with its own
 * listener feeding the shared callback types. Loading, readiness and disposal cover both slots. A
 * show first applies a daily cap on rewarded views, then tries the slots in an order drawn at
 * random from the configured rate. Each granted reward fires onReward, reports the completion
 * event and ad revenue, and increments and persists the day's view count that the cap reads. Load
 * failures from either slot share one retry counter and one delayed reload of both slots.
 */
package com.yk.ad;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.yk.data.AdGlobalData;
import com.yk.unity.R;
import com.yk.unity.UnityActivity;
import com.yk.util.AdjustUtil;
import com.yk.util.Util;

public class AdHelper_Reward extends AdHelper {

    /**
     * Always length 2 once created. A slot stays null when its resource id is empty.
     */
    private MaxRewardedAd[] maxAds;
    /**
     * True from video start until the reward arrives. onAdHidden uses it to tell an early close
     * from a full view.
     */
    private boolean bCloseEarly = false;
    private int cntLoadFail = 0;
    private final Handler maxHandler = new Handler();
    private final Runnable loadAdRunnable = this::loadAd;
    private final long delayLoadTime = 30 * 1000L; //30 seconds

    public AdHelper_Reward(Activity activity, AdType adType) {
        super(activity, adType);

    }

    @Override
    protected void onInit() {
        if (activity.getResources().getBoolean(R.bool.graft_mode))
            return;

        adInitializeState = true;

        maxAds = new MaxRewardedAd[2];
        initMaxRewardedAd(0, activity.getString(R.string.max_reward_id));
        initMaxRewardedAd(1, activity.getString(R.string.max_reward_id2));
    }

    private void initMaxRewardedAd(int index, String adId) {
        if (TextUtils.isEmpty(adId))
            return;

        // Each slot gets the SDK instance for its own ad unit id, and the listener captures index
        // and adId for logging.
        maxAds[index] = MaxRewardedAd.getInstance(adId, activity);
        maxAds[index].setListener(new MaxRewardedAdListener() {
            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
                logInfo("on max reward ad opened. " + index + "_" + adId);
                invokeCallback(IAdCallback.Type.onShow);
                bCloseEarly = true;
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
                logInfo("on max reward ad completed.");
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                logInfo("on max reward ad rewarded.");
                bCloseEarly = false;
                //观看广告完成
                AdjustUtil.trackEvent(activity.getString(R.string.adjust_complete_show));
                AdjustUtil.trackAdRevenue(ad);

                invokeCallback(IAdCallback.Type.onReward);
                // The daily count goes up once per reward and is saved under
                // TodayPlayAdCountKey. The show limit checks against this count.
                UnityActivity.todayPlayAdCount += 1;
                Util.setSharedPreferencesValue(activity, UnityActivity.TodayPlayAdCountKey, UnityActivity.todayPlayAdCount);
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                logInfo("on max reward ad loaded. " + index + "_" + adId);
                cntLoadFail = 0;
                maxHandler.removeCallbacks(loadAdRunnable);
                invokeCallback(IAdCallback.Type.onLoad);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                logInfo("on max reward ad displayed. ");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                logInfo("on max reward ad hidden");
                // For example, if the user closes after onRewardedVideoStarted but before
                // onUserRewarded, bCloseEarly is still true and onCloseEarly fires instead of
                // onClose.
                invokeCallback(bCloseEarly ? IAdCallback.Type.onCloseEarly : IAdCallback.Type.onClose);
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                logInfo("on max reward ad clicked");
                invokeCallback(IAdCallback.Type.onClick);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // Same retry rule as the interstitial, but with a 30 s delay and a counter shared
                // by both slots. Three consecutive failures from either slot schedule up to three
                // reloads of both slots.
                logError("on max reward ad load failed: " + error.getAdLoadFailureInfo());
                // 间隔delayLoadTime 重新拉取
                if (cntLoadFail++ < 3)
                    maxHandler.postDelayed(loadAdRunnable, delayLoadTime);

            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                logError("on max reward ad display failed: " + error.getAdLoadFailureInfo());
                invokeCallback(IAdCallback.Type.onFail);
            }
        });
    }


    @Override
    protected void onLoadAd() {
        logInfo("call load reward ad.");
        for (MaxRewardedAd maxAd : maxAds) {
            if (maxAd != null) {
                maxAd.loadAd();
            }
        }
    }


    @Override
    protected void onShowAd() {

        if (isReady()) {
            // Max
            Log.e("---------for---", "showAd: todayPlayAdCount:" + UnityActivity.todayPlayAdCount + "---adsCountLimit:" + AdGlobalData.getAdsCountLimit());
            //单日观看广告数判断
            if (AdGlobalData.getAdsCountLimit() > 0 && UnityActivity.todayPlayAdCount >= AdGlobalData.getAdsCountLimit()) {
                // A limit of zero or less disables the cap. With a limit of 5 and todayPlayAdCount
                // at 5, the toast appears and nothing plays.
                Toast.makeText(activity, "No ads load, please try again tomorrow.", Toast.LENGTH_SHORT).show();
                return;
            }

            MaxRewardedAd[] ads = getMaxAds();

            // Shows the first ready slot in the chosen order, so at most one ad plays per call.
            for (MaxRewardedAd ad : ads) {
                if (ad != null && ad.isReady()) {
                    ad.showAd();
                    break;
                }
            }
        } else {
            loadAd();
        }

    }


    private MaxRewardedAd[] getMaxAds(){


        // reward falls in 0 to 99. With a rate of 70, v is 30, so values 0 to 29 swap the order
        // and slot 1 goes first 30% of the time. A rate of 100 never swaps, and a rate of 0 always
        // swaps.
        int reward = (int)(Math.random() * 100) ;
        int v = 100 - AdGlobalData.getMaxRewardRate();

        logInfo(String.format("swap reward ad. %s(%s)", reward, v));
        if(v > reward) {
            // Swapped into a new array so that maxAds keeps its original order.
            MaxRewardedAd[] ads = new MaxRewardedAd[2];
            ads[0] = maxAds[1];
            ads[1] = maxAds[0];

            return ads;
        }
        return maxAds;
    }

    @Override
    protected void onShowAd(int index, String s) {
        showAd();
    }

    @Override
    public boolean onIsReady() {

        // Ready when either slot has a loaded ad.
        for (MaxRewardedAd ad : maxAds) {
            if (ad != null && ad.isReady()) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onDispose() {
        logInfo("call dispose reward ad.");
        for (MaxRewardedAd maxAd : maxAds) {
            if (maxAd != null) maxAd.destroy();
        }
    }
}
