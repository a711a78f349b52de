package com.garrilix.wifi.bean;

import com.garrilix.wifi.v.sample.bean.AccessPoint;

import java.util.List;

/**
 * Home list row: the Wi-Fi list block and its open/permission status.
 */
public class MainWiFiListItem {

    public List<AccessPoint> wifiList;
    public int openPreStatus;

    public void setWifiList(List<AccessPoint> wifiList) {
        this.wifiList = wifiList;
    }

    public void setOpenPreStatus(int openPreStatus) {
        this.openPreStatus = openPreStatus;
    }
}
