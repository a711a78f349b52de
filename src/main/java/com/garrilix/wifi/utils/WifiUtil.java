package com.garrilix.wifi.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.garrilix.AppApplication;

import java.util.List;

/** The current Wi-Fi connection. */
public class WifiUtil {

    private static WifiManager wifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    public static WifiInfo getWifiInfo(Context context) {
        return wifiManager(context).getConnectionInfo();
    }

    /** SSID of the connection in quotes, as WifiInfo.getSSID() gives it (compare with AccessPoint.getQuotedSSID()). */
    public static String getSsid(Context context) {
        return getWifiInfo(context).getSSID();
    }

    /** SSID of the connection without quotes, for display. */
    public static String getSsid() {
        String ssid = getSsid(AppApplication.getContext());
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /** Signal of the connection from 0 to 100. */
    public static int getSignalLevel(Context context) {
        return WifiManager.calculateSignalLevel(getWifiInfo(context).getRssi(), 101);
    }

    /** Removes the saved configuration of the network with this quoted SSID (after a wrong password). */
    public static void forgetWifi(String ssid, Context context) {
        WifiManager wm = wifiManager(context);
        List<WifiConfiguration> configs = wm.getConfiguredNetworks();
        if (configs == null) {
            return;
        }
        for (WifiConfiguration config : configs) {
            if (config.SSID != null && config.SSID.equals(ssid)) {
                wm.removeNetwork(config.networkId);
            }
        }
    }
}
