package com.garrilix.wifi.utils;

import android.content.Context;

/** {@link WifiConnectHelper} under the name WiFiListFreeNearFragment uses. */
public class WifiConnector extends WifiConnectHelper {

    public WifiConnector(Context context) {
        super(context);
    }
}
