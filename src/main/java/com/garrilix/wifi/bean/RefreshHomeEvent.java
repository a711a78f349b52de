package com.garrilix.wifi.bean;

/**
 * Event: refresh the home page at a position. The positions are also the "position" of the gold
 * and reward dialogs.
 */
public class RefreshHomeEvent {

    public static final int POSITION_HOME_MAIN = 1;
    public static final int POSITION_HOME_OTHER = 2;
    public static final int POSITION_HOME_SIGN = 3;

    public boolean refresh;
    public int position;

    public RefreshHomeEvent(boolean refresh, int position) {
        this.refresh = refresh;
        this.position = position;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public int getPosition() {
        return position;
    }
}
