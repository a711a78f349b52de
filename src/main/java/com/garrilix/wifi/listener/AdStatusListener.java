package com.garrilix.wifi.listener;

/**
 * State of an interstitial ad.
 */
public interface AdStatusListener {

    void onAdClose();

    void onAdShow();

    void onAdFinish();
}
