package com.yk.ad;

/**
 * Callback of an ad helper. Each helper keeps one callback per Type.
 */
public interface IAdCallback {

    void invoke(AdType type);

    enum Type {
        onLoad,
        onShow,
        onReward,
        onClose,
        onFail,
        onClick,
        onCloseEarly,
        onCloseOrEarly
    }
}
