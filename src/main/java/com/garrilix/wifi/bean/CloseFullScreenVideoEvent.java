package com.garrilix.wifi.bean;

/**
 * Event: the full-screen video of a scene was closed. The position is the scene passed to
 * FullScreenVideoPresenter.showFullScreenVideoAt, 0 when none was given.
 */
public class CloseFullScreenVideoEvent {

    public static final int POSITION_NET_JS = 1;
    public static final int POSITION_NET_JW = 2;
    public static final int POSITION_NET_WF = 3;
    public static final int POSITION_NET_CW = 4;
    public static final int POSITION_NET_TJ = 5;
    public static final int POSITION_TX_NEW_USER = 6;
    /** Scene whose close goes to VideoCloseListener instead of this event. */
    public static final int POSITION_REWARD = 7;

    public int position;

    public CloseFullScreenVideoEvent() {
    }

    public CloseFullScreenVideoEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
