package com.garrilix.wifi.bean;

/**
 * Home list row: the Wi-Fi entry.
 */
public class HomeWifi {
}
