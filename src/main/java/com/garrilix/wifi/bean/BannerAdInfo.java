/*
 * Holds one H5 ad entry for the views to read through getters. countdown is the only field with a
 * setter, so it is the field meant to change after parsing.
 */
package com.garrilix.wifi.bean;

/**
 * H5 ad entry (server JSON, UserInfo.app_h5 and the ad list request). countdown is counted down
 * on screen.
 */
public class BannerAdInfo {

    public String icon;
    public String title;
    public String content;
    public String btnContent;
    public String url;
    public int viewTime;
    public boolean hasGot;
    public String task_id;
    /**
     * Stays zero when the data has no value for it, and setCountdown replaces it in place.
     */
    public int countdown;

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getBtnContent() {
        return btnContent;
    }

    public String getUrl() {
        return url;
    }

    public int getViewTime() {
        return viewTime;
    }

    public boolean isHasGot() {
        return hasGot;
    }

    public String getTask_id() {
        return task_id;
    }

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }
}
