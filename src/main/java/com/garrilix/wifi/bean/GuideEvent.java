package com.garrilix.wifi.bean;

/**
 * Event: the user came back from a guide step. Nothing reads the step's type, so it is not kept.
 */
public class GuideEvent {

    public GuideEvent(int type) {
    }
}
