package com.garrilix.wifi.bean;

/**
 * A Wi-Fi repair record: ssid, time in millis, status (1 = repaired).
 */
public class WiFiRepairBean {

    public String ssid;
    public long time;
    public int status;

    public WiFiRepairBean(String ssid, long time, int status) {
        this.ssid = ssid;
        this.time = time;
        this.status = status;
    }
}
