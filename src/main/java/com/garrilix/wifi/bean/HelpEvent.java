package com.garrilix.wifi.bean;

/**
 * Event: show help; type 2 is the help dialog.
 */
public class HelpEvent {

    public int type;

    public HelpEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
