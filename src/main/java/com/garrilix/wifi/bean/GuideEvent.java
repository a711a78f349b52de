package com.garrilix.wifi.bean;

/**
 * Event: the user came back from a guide step of the given type.
 */
public class GuideEvent {

    public int type;

    public GuideEvent(int type) {
        this.type = type;
    }
}
