package com.garrilix.wifi.vfun.model;

/**
 * An app entry of the app-lock search results.
 */
public class CommLockInfo {

    public String packageName;
    public String appName;

    public CommLockInfo(String packageName, String appName) {
        this.packageName = packageName;
        this.appName = appName;
    }
}
