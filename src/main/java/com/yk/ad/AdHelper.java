package com.yk.ad;

import android.app.Activity;

import com.yk.util.Util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the ad helpers. Unity and the factory's threads call the public methods from anywhere;
 * the work runs on the activity's UI thread, and only while the helper is initialised. A helper
 * that is not yet initialised tries onInit again first.
 */
public abstract class AdHelper {

    protected final Activity activity;
    private final AdType adType;
    protected boolean adInitializeState = false;
    private final Map<IAdCallback.Type, IAdCallback> callbacks = new ConcurrentHashMap<>();

    public AdHelper(Activity activity, AdType adType) {
        this.activity = activity;
        this.adType = adType;
        onInit();
    }

    protected abstract void onInit();

    protected abstract void onLoadAd();

    protected abstract void onShowAd();

    protected abstract void onShowAd(int index, String adId);

    protected abstract void onDispose();

    protected abstract boolean onIsReady();

    public void loadAd() {
        runInitialized(this::onLoadAd);
    }

    public void showAd() {
        runInitialized(this::onShowAd);
    }

    public void showAd(int index, String adId) {
        runInitialized(() -> onShowAd(index, adId));
    }

    public void dispose() {
        runInitialized(this::onDispose);
    }

    public boolean isReady() {
        return adInitializeState && onIsReady();
    }

    /**
     * Keeps one callback per type; a later one replaces the earlier.
     */
    public void setCallback(IAdCallback.Type type, IAdCallback callback) {
        callbacks.put(type, callback);
    }

    /**
     * onClose and onCloseEarly also fire onCloseOrEarly.
     */
    protected void invokeCallback(IAdCallback.Type type) {
        IAdCallback callback = callbacks.get(type);
        if (callback != null)
            callback.invoke(adType);
        if (type == IAdCallback.Type.onClose || type == IAdCallback.Type.onCloseEarly)
            invokeCallback(IAdCallback.Type.onCloseOrEarly);
    }

    private void runInitialized(Runnable action) {
        // The NULL helper has no activity and does nothing.
        if (activity == null)
            return;
        activity.runOnUiThread(() -> {
            if (!adInitializeState)
                onInit();
            if (adInitializeState)
                action.run();
        });
    }

    protected void logInfo(String msg) {
        Util.logInfo(adType + ": " + msg);
    }

    protected void logError(String msg) {
        Util.logError(adType + ": " + msg);
    }
}
