/*
 * Classifies the active network and formats byte counts as text. Each query fetches the active
 * NetworkInfo again from the connectivity service through the application context, so nothing is
 * cached between calls. isNetworkConnected and getNetworkType share that lookup, and isWifi is
 * just getNetworkType compared with NETWORK_WIFI. formatFlow is a separate text helper.
 */
package com.garrilix.wifi.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.garrilix.AppApplication;

import java.util.Locale;

/** State of the active network, read through the application context. */
public class NetworkUtils {

    public enum NetworkType {
        NETWORK_WIFI, NETWORK_5G, NETWORK_4G, NETWORK_3G, NETWORK_UNKNOWN, NETWORK_NO
    }

    /**
     * Null when the connectivity service is unavailable or no network is active; callers treat
     * both cases as no connection.
     */
    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) AppApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** True when a network is connected. */
    public static boolean isNetworkConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isWifi() {
        return getNetworkType() == NetworkType.NETWORK_WIFI;
    }

    /** Kind of the connected network; NETWORK_NO without a connection. */
    public static NetworkType getNetworkType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        // Wi-Fi is checked before any mobile subtype. Any connected type other than Wi-Fi or
        // mobile becomes NETWORK_UNKNOWN.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.NETWORK_WIFI;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.NETWORK_UNKNOWN;
        }
        // The mobile subtype decides the generation. Subtypes not listed below, including the 2G
        // ones such as GPRS and EDGE, fall through to NETWORK_UNKNOWN.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkType.NETWORK_5G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case 19: // LTE_CA
                return NetworkType.NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NetworkType.NETWORK_3G;
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }

    /**
     * A byte count as text: whole bytes below 1 KB, otherwise two decimals in KB, MB, GB or TB
     * (1536 gives "1.50KB"). A negative count keeps its sign ("-1.50GB").
     */
    public static String formatFlow(long bytes) {
        String sign = bytes < 0 ? "-" : "";
        double size = Math.abs((double) bytes);
        // Below 1024, the count is printed as whole bytes with no decimals; for example, 512 gives
        // "512B".
        if (size < 1024) {
            return sign + (long) size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        int unit = 0;
        // The first division moves the value into KB. The loop keeps dividing while the value is
        // 1024 or more and stops at TB, so larger counts show as many TB. For example, 3221225472
        // becomes 3145728 KB, then 3072 MB, then 3 GB, giving "3.00GB".
        size /= 1024;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return sign + String.format(Locale.US, "%.2f", size) + units[unit];
    }
}
