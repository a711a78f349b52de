package com.garrilix.wifi.bean;

/**
 * Event: show the free Wi-Fi guide.
 */
public class FreeWifiGuideEvent {
}
