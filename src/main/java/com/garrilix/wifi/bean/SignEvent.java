package com.garrilix.wifi.bean;

/**
 * Event: show (or not) the sign-in popup.
 */
public class SignEvent {

    public boolean show;

    public SignEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
