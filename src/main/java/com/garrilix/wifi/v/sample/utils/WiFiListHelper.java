package com.garrilix.wifi.v.sample.utils;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.garrilix.wifi.utils.LocationUtils;
import com.garrilix.wifi.v.sample.bean.AccessPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the Wi-Fi list of the home Wi-Fi row. While the host is resumed it listens to the Wi-Fi
 * state, scan result and network state broadcasts, scans, and reports to the listener on the main
 * thread: the sorted list (updateWifiList), a changed open status (updateWifiOpenStatus: 0 ready,
 * 2 location off, 3 location permission missing, 4 Wi-Fi off) with the location guide for 2 and
 * 3 (showPermissionGuide), and each point whose connection state changed (onWifiItemClick with
 * action 1).
 */
public class WiFiListHelper {

    public Activity activity;
    public AccessPointListener listener;
    public WifiManager wifiManager;
    public List<AccessPoint> wifiList = new ArrayList<>();
    public List<AccessPoint> accessPoints = new ArrayList<>();
    public NetworkInfo networkInfo;
    public int openPreStatus;
    public boolean registered;

    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info != null) {
                    networkInfo = info;
                }
                updateConnectState();
            } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                loadAccessPoints();
            } else {
                refreshWifiList();
            }
        }
    };

    public WiFiListHelper(Activity activity, AccessPointListener listener) {
        this.activity = activity;
        this.listener = listener;
        wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void onResume() {
        if (!registered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            activity.registerReceiver(receiver, filter);
            registered = true;
        }
        refreshWifiList();
    }

    public void onPause() {
        if (registered) {
            activity.unregisterReceiver(receiver);
            registered = false;
        }
    }

    public void release() {
        onPause();
        listener = null;
    }

    public List<AccessPoint> getWifiList() {
        return wifiList;
    }

    public int getOpenPreStatus() {
        return openPreStatus;
    }

    /**
     * Scanned points plus the saved networks out of range, each with its saved configuration.
     */
    public List<AccessPoint> getAccessPoints() {
        return accessPoints;
    }

    /**
     * Configuration of the connected network, or null.
     */
    public WifiConfiguration getConnectedInfo() {
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null || info.getNetworkId() == -1) {
            return null;
        }
        for (WifiConfiguration config : getConfiguredNetworks()) {
            if (config.networkId == info.getNetworkId()) {
                return config;
            }
        }
        return null;
    }

    /**
     * Checks Wi-Fi and location again, starts a scan when both allow it and rebuilds the list
     * from the results at hand.
     */
    public void refreshWifiList() {
        int status = 0;
        if (!wifiManager.isWifiEnabled()) {
            status = 4;
        } else if (!LocationUtils.isLocationEnabled(activity)) {
            status = 2;
        } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            status = 3;
        }
        if (status == 0) {
            wifiManager.startScan();
        }
        loadAccessPoints();
        // Reported only on a change, so a guide or the settings screen is not opened again on
        // every resume while the user leaves things as they are.
        if (status != openPreStatus) {
            openPreStatus = status;
            if (listener != null) {
                listener.updateWifiOpenStatus(status);
                if (status == 2 || status == 3) {
                    listener.showPermissionGuide(status);
                }
            }
        }
    }

    /**
     * Builds the sorted points from the scan results (empty SSIDs and duplicates left out), the
     * saved configurations and the current connection, and reports them.
     */
    public final void loadAccessPoints() {
        List<AccessPoint> points = new ArrayList<>();
        List<WifiConfiguration> configs = getConfiguredNetworks();
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        WifiConfiguration lastConfig = getConnectedInfo();
        List<ScanResult> results = null;
        try {
            results = wifiManager.getScanResults();
        } catch (SecurityException e) {
            // Without the location permission there are no results to show.
        }
        if (results != null) {
            for (ScanResult result : results) {
                if (TextUtils.isEmpty(result.SSID)) {
                    continue;
                }
                AccessPoint point = new AccessPoint(activity.getApplicationContext(), result);
                if (points.contains(point)) {
                    continue;
                }
                for (WifiConfiguration config : configs) {
                    if (point.getQuotedSSID().equals(config.SSID)) {
                        point.setWifiConfiguration(config);
                    }
                }
                if (networkInfo != null && wifiInfo != null) {
                    point.update(lastConfig, wifiInfo, networkInfo);
                }
                points.add(point);
            }
        }
        Collections.sort(points);
        List<AccessPoint> all = new ArrayList<>(points);
        for (WifiConfiguration config : configs) {
            AccessPoint saved = new AccessPoint(config);
            if (!all.contains(saved)) {
                all.add(saved);
            }
        }
        wifiList = points;
        accessPoints = all;
        if (listener != null) {
            listener.updateWifiList(wifiList);
        }
    }

    /**
     * Applies the new network state to every point and reports the points whose connection state
     * changed (action 1), then the list.
     */
    public final void updateConnectState() {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        WifiConfiguration lastConfig = getConnectedInfo();
        if (networkInfo == null || wifiInfo == null) {
            return;
        }
        boolean changed = false;
        for (AccessPoint point : wifiList) {
            if (point.update(lastConfig, wifiInfo, networkInfo)) {
                changed = true;
                if (listener != null) {
                    listener.onWifiItemClick(point, 1);
                }
            }
        }
        if (changed) {
            Collections.sort(wifiList);
            if (listener != null) {
                listener.updateWifiList(wifiList);
            }
        }
    }

    public final List<WifiConfiguration> getConfiguredNetworks() {
        List<WifiConfiguration> configs = null;
        try {
            configs = wifiManager.getConfiguredNetworks();
        } catch (SecurityException e) {
            // Saved networks need the location permission.
        }
        return configs != null ? configs : new ArrayList<WifiConfiguration>();
    }
}
