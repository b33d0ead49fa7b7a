/*
 * Wraps an AdflyH5View as the H5 ad. The helper counts as initialized only when the view is
 * created, and the view's show and close events are forwarded as onShow and onClose. Load, show
 * and dispose delegate to the view, and readiness is always true.
 */
package com.yk.ad;

import android.app.Activity;

import com.yk.view.AdflyH5View;

public class AdHelper_H5 extends AdHelper {

    protected AdflyH5View h5View;

    public AdHelper_H5(Activity activity, AdType adType) {
        super(activity, adType);
    }

    @Override
    protected void onInit() {
        h5View = AdflyH5View.Create(activity);
        if(null == h5View)
            return;

        adInitializeState = true;

        h5View.registerCallback(new AdflyH5View.AdflyH5Callback() {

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
        h5View.loadUrl();
    }

    @Override
    protected void onShowAd() {
        logInfo("call h5 ad show.");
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
