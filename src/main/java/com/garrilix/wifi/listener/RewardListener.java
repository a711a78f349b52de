package com.garrilix.wifi.listener;

/**
 * Outcome of a reward ad started from a home row.
 */
public interface RewardListener {

    void onAdClosed();

    void onGoldResult(int gold, String msg);

    void onError(String msg);
}
