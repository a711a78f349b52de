package com.garrilix.wifi.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.garrilix.wifi.listener.AdListener;

/**
 * Watches the Wi-Fi switch while the owner lives: calls listener.onDetectStateChanged(1) when
 * Wi-Fi is turned on (usable) and (3) when it is turned off (gone). The state current at
 * registration is not reported; the owner reads it itself. release() stops watching.
 */
public class WifiStateMonitor {

    public Activity activity;
    public AdListener listener;
    public BroadcastReceiver receiver;

    public WifiStateMonitor(Activity activity, AdListener listener) {
        this.activity = activity;
        this.listener = listener;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (isInitialStickyBroadcast()) {
                    return;
                }
                int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                if (state == WifiManager.WIFI_STATE_ENABLED) {
                    WifiStateMonitor.this.listener.onDetectStateChanged(1);
                } else if (state == WifiManager.WIFI_STATE_DISABLED) {
                    WifiStateMonitor.this.listener.onDetectStateChanged(3);
                }
            }
        };
        activity.registerReceiver(receiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
    }

    public void release() {
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
