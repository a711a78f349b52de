package com.garrilix.wifi.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garrilix.wifi.utils.LogUtils;

/**
 * Connectivity broadcasts of the Wi-Fi home; the home's Wi-Fi helper follows the network itself,
 * so this only logs them.
 */
public class NetworkChangingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.d("NetworkChangingReceiver", "network changed: " + intent.getAction());
    }
}
