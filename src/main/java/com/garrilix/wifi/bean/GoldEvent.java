/*
 * Posted as an event to say whether a gold reward shows, at which screen position and of which
 * type. The position constants name each screen spot that a subscriber can match against.
 */
package com.garrilix.wifi.bean;

/**
 * Event: a gold reward is available at a position. Also holds the ad/task positions, which are
 * pairwise distinct because each subscriber filters on its own.
 */
public class GoldEvent {

    public static final int POSITION_HOME = 1;
    public static final int POSITION_CHARGE_BOX = 2;
    public static final int POSITION_HOME_HEADER_TASK_RIGHT_TOP = 3;
    public static final int POSITION_HOME_FLOW = 4;
    public static final int POSITION_HOME_POWER_UP = 5;
    public static final int POSITION_HOME_POWER_UP_TASK = 6;
    public static final int POSITION_WIFI_DETECT = 7;
    public static final int POSITION_WIFI_FREE_LOCK = 8;
    public static final int POSITION_WIFI_LIST = 9;
    public static final int POSITION_WIFI_SPEED_UP = 10;
    public static final int POSITION_WITH_DRAW_ATM = 11;
    public static final int POSITION_WITH_DRAW_LOCK = 12;
    /**
     * The positions run from 1 to 13 with no gaps. A new position needs an unused number, or a
     * subscriber filtering on another position would react to it too.
     */
    public static final int POSITION_WITH_DRAW_NEW_USER = 13;

    public boolean show;
    public int position;
    /** "ad", "sdkAppInstall", "index_videoInstall" or another gold type. */
    public String type;
    /**
     * These four have no setter and are not set by the constructor, so they stay null unless a
     * sender assigns them directly.
     */
    public String action;
    public String sdkType;
    public String taskId;
    public String pkgName;

    public GoldEvent(boolean show, int position, String type) {
        this.show = show;
        this.position = position;
        this.type = type;
    }

    public boolean isShow() {
        return show;
    }

    public int getPosition() {
        return position;
    }

    public String getType() {
        return type;
    }

    public String getAction() {
        return action;
    }

    public String getSdkType() {
        return sdkType;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getPkgName() {
        return pkgName;
    }
}
