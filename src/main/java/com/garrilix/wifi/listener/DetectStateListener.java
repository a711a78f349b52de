package com.garrilix.wifi.listener;

/**
 * Wi-Fi stage reported by WifiStateMonitor.
 */
public interface DetectStateListener {

    /**
     * @param state 1 = Wi-Fi usable, 3 = Wi-Fi gone; other values are ignored
     */
    void onDetectStateChanged(int state);
}
