package com.garrilix.wifi.listener;

import com.garrilix.wifi.v.sample.bean.AccessPoint;
import com.garrilix.wifi.v.sample.utils.WiFiListHelper;

/**
 * Wi-Fi row events the home views pass on to their fragment, with the helper that owns the list.
 */
public interface WiFiListener {

    /**
     * @param guideType 2 = location off, 3 = location permission missing
     */
    void showPermissionGuide(int guideType, WiFiListHelper helper);

    /**
     * @param action 0 = the point was tapped (connect), 1 = its connection state changed,
     *               2 = open its details
     */
    void onWifiItemClick(AccessPoint ap, int action, WiFiListHelper helper);

    void onWifiError(int network, String msg);
}
