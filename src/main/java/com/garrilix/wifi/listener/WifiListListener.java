package com.garrilix.wifi.listener;

import com.garrilix.wifi.v.sample.bean.AccessPoint;

import java.util.List;

public interface WifiListListener {

    /**
     * A new scan result, sorted.
     */
    void updateWifiList(List<AccessPoint> list);
}
