package com.garrilix.wifi.bean;

/**
 * Event: a guided tool screen finished; the sender id names the guide step (e.g. "KEY_WIFI_GUIDE_0").
 */
public class GuideEnableEvent {

    public String sendId;

    public GuideEnableEvent(String sendId) {
        this.sendId = sendId;
    }

    public String getSendId() {
        return sendId;
    }
}
