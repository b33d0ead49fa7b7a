/*
 * Wraps an AdflyH5BannerView anchored at the bottom center as the H5 banner ad. onInit creates the
 * view at most once and marks the helper initialized only when creation succeeds. It forwards the
 * banner's show and close events as onShow and onClose, which the factory's banner loop relies on
 * to restart. Load, show and dispose go straight to the view, and readiness is always true.
 */
package com.yk.ad;

import android.app.Activity;
import android.view.Gravity;

import com.yk.view.AdflyH5BannerView;

public class AdHelper_H5Banner extends AdHelper {

    protected AdflyH5BannerView h5View;

    public AdHelper_H5Banner(Activity activity, AdType adType) {
        super(activity, adType);
    }

    @Override
    protected void onInit() {
        logInfo("call h5Banner ad onInit.");
        // A repeated onInit keeps the existing banner instead of creating a second one.
        if (h5View != null)
            return;
        h5View = AdflyH5BannerView.Create(activity, Gravity.BOTTOM|Gravity.CENTER);
        if(null == h5View)
            return;
        logInfo("call h5Banner ad onInit2.");
        adInitializeState = true;

        h5View.registerCallback(new AdflyH5BannerView.AdflyH5Callback() {

            @Override
            public void onShow() {
                invokeCallback(IAdCallback.Type.onShow);
            }

            @Override
            public void onClose() {
                invokeCallback(IAdCallback.Type.onClose);
            }
        });
    }

    @Override
    protected void onLoadAd() {
        logInfo("call h5Banner ad load.");
        h5View.loadUrl();
    }

    @Override
    protected void onShowAd() {
        logInfo("call h5Banner ad show.");
        h5View.show();
    }

    /**
     * The index and id are ignored, and the call takes the normal show path.
     */
    @Override
    protected void onShowAd(int index, String s) {
        showAd();
    }

    @Override
    protected void onDispose() {
        h5View.close();
    }

    @Override
    protected boolean onIsReady() {
        return true;
    }
}
