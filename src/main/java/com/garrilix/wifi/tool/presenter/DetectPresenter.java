package com.garrilix.wifi.tool.presenter;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;

import com.garrilix.AppApplication;
import com.garrilix.thread.ThreadTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.bean.WiFiSafeBean;
import com.garrilix.wifi.listener.ToolViewCallback;
import com.garrilix.wifi.tool.view.DetectToolView;
import com.garrilix.wifi.utils.WifiUtil;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Drives DetectToolView: checks the connected Wi-Fi, counts each item's spinner down and reports
 * the result. A check counts as safe unless Android tells otherwise.
 */
public class DetectPresenter {

    public Activity activity;
    public ToolViewCallback callback;
    public boolean hideBack, isWiFiGuide;
    public DetectToolView view;
    /** Items of the running detection; a newer run replaces them, which ends the older countdown. */
    public List<WiFiSafeBean.SafeListBean> detectingItems;
    public boolean newsLoaded;

    public DetectPresenter(Activity activity, ToolViewCallback callback, boolean hideBack, boolean isWiFiGuide) {
        this.activity = activity;
        this.callback = callback;
        this.hideBack = hideBack;
        this.isWiFiGuide = isWiFiGuide;
    }

    public void onCreate(Bundle savedInstanceState) {
        view = new DetectToolView(activity, this, callback, hideBack, isWiFiGuide);
        view.initView(savedInstanceState);
        view.startDetectIfWifi();
    }

    public View getView() {
        return view == null ? null : view.getRootView();
    }

    public void onResume() {
        if (view != null) {
            view.startDetectIfWifi();
        }
    }

    public void onPause() {
        if (view != null) {
            view.onPause();
        }
    }

    public void onDestroy() {
        detectingItems = null;
        if (view != null) {
            view.onDestroy();
        }
    }

    public void resetDetect() {
        if (view != null) {
            view.restartDetectIfConnected();
        }
    }

    /** Checks the connected Wi-Fi and hands the items (group 0) to the view. */
    public void startDetect() {
        WiFiSafeBean.SafeDataBean group = new WiFiSafeBean.SafeDataBean();
        group.list = checkWifi(activity);
        view.setSafeDataAndLoad(Collections.singletonList(group));
    }

    /** Each second every item's loadTime drops by one; an item at 0 is shown done. */
    public void detectSafeItems(final List<WiFiSafeBean.SafeListBean> items) {
        detectingItems = items;
        ThreadUtils.postDelayed(new ThreadTask() {
            @Override
            public void run() {
                if (items != detectingItems || view.isActivityGone()) {
                    return;
                }
                boolean pending = false;
                for (int i = 0; i < items.size(); i++) {
                    WiFiSafeBean.SafeListBean item = items.get(i);
                    if (item.getLoadTime() <= 0) {
                        continue;
                    }
                    item.setLoadTime(item.getLoadTime() - 1);
                    if (item.getLoadTime() == 0) {
                        view.updateDetectList(i, items);
                    } else {
                        pending = true;
                    }
                }
                if (pending) {
                    detectSafeItems(items);
                } else {
                    finishDetect(items);
                }
            }
        }, 1000);
    }

    /**
     * Shows the result, then the news once. A safe result offers the tips/video, except on a
     * repaired network without isCloseAllAd, whose run already offered it when it started.
     */
    public final void finishDetect(List<WiFiSafeBean.SafeListBean> items) {
        detectingItems = null;
        int unsafeCount = 0;
        for (WiFiSafeBean.SafeListBean item : items) {
            if (!item.isStatus()) {
                unsafeCount++;
            }
        }
        boolean repaired = view.repairDb.isRepaired(WifiUtil.getSsid(activity));
        view.showDetectResult(unsafeCount);
        Hawk.put("KEY_FIRST_DETECT", false);
        if (callback == null) {
            return;
        }
        if (!newsLoaded) {
            newsLoaded = true;
            callback.onLoadNews();
        }
        if (unsafeCount == 0 && (!repaired || AppApplication.isCloseAllAd)) {
            callback.checkShowVideoAd();
        }
    }

    /** The checks of the connected Wi-Fi: encryption, sign-in page, internet access. */
    public static List<WiFiSafeBean.SafeListBean> checkWifi(Context context) {
        List<WiFiSafeBean.SafeListBean> items = new ArrayList<>();
        String capabilities = scanCapabilities(context);
        items.add(item("WiFi加密检测", capabilities == null || isEncrypted(capabilities)));
        NetworkCapabilities network = wifiCapabilities(context);
        items.add(item("网页认证检测", network == null
                || !network.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL)));
        items.add(item("网络连通检测", network == null
                || network.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)));
        return items;
    }

    /** WPA/WPA2/WPA3 (personal or enterprise) and OWE are encrypted; open and WEP are not. */
    public static boolean isEncrypted(String capabilities) {
        return !capabilities.contains("WEP") && (capabilities.contains("PSK") || capabilities.contains("EAP")
                || capabilities.contains("SAE") || capabilities.contains("OWE"));
    }

    /** Scan capabilities of the connected network, or null when no scan result matches it. */
    public static String scanCapabilities(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = WifiUtil.getWifiInfo(context);
        List<ScanResult> results = manager.getScanResults();
        if (info == null || results == null) {
            return null;
        }
        for (ScanResult result : results) {
            if ((result.BSSID != null && result.BSSID.equalsIgnoreCase(info.getBSSID()))
                    || ("\"" + result.SSID + "\"").equals(info.getSSID())) {
                return result.capabilities;
            }
        }
        return null;
    }

    /** Capabilities of the Wi-Fi network, or null when Android reports none. */
    public static NetworkCapabilities wifiCapabilities(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (Network network : manager.getAllNetworks()) {
            NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
            if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return capabilities;
            }
        }
        return null;
    }

    public static WiFiSafeBean.SafeListBean item(String name, boolean safe) {
        WiFiSafeBean.SafeListBean item = new WiFiSafeBean.SafeListBean();
        item.name = name;
        item.status = safe;
        return item;
    }
}
