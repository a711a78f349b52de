package com.garrilix.wifi.v.sample.utils;

import com.garrilix.wifi.listener.OpenStatusListener;
import com.garrilix.wifi.listener.WifiListListener;
import com.garrilix.wifi.v.sample.bean.AccessPoint;

/**
 * Listener of WiFiListHelper and of the Wi-Fi row: the list, the open status, the location guide
 * and the events of a point, all on the main thread.
 */
public interface AccessPointListener extends WifiListListener, OpenStatusListener {

    /**
     * @param action 0 = tapped, 1 = its connection state changed (WiFiListHelper), 2 = details
     */
    void onWifiItemClick(AccessPoint ap, int action);

    /**
     * @param guideType 2 = location off, 3 = location permission missing
     */
    default void showPermissionGuide(int guideType) {
    }
}
