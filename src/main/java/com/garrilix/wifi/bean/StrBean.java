package com.garrilix.wifi.bean;

/**
 * A tool of the fun grid (server JSON). title and title_second are icon URLs, describe the label,
 * describe_second the tip image URL; showTips is the local red-dot flag.
 */
public class StrBean {

    public String type;
    public String title;
    public String title_second;
    public String describe;
    public String describe_second;
    public boolean showTips;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle_second() {
        return title_second;
    }

    public String getDescribe() {
        return describe;
    }

    public String getDescribe_second() {
        return describe_second;
    }

    public boolean isShowTips() {
        return showTips;
    }

    public void setShowTips(boolean showTips) {
        this.showTips = showTips;
    }
}
