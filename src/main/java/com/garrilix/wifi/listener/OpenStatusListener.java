package com.garrilix.wifi.listener;

public interface OpenStatusListener {

    /**
     * @param openPreStatus 0 = ready, 2 = location off, 3 = location permission missing,
     *                      4 = Wi-Fi off (send the user to the Wi-Fi settings)
     */
    void updateWifiOpenStatus(int openPreStatus);
}
