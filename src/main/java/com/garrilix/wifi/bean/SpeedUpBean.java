/*
 * Describes one step of the speed-up screen by title and description; loading alone has a setter,
 * so the flag can be switched off as the step completes while the text is only read.
 */
package com.garrilix.wifi.bean;

/**
 * A step of the speed-up screen; loading while it runs.
 */
public class SpeedUpBean {

    public String title;
    public String des;
    public boolean loading;

    public SpeedUpBean(String title, String des, boolean loading) {
        this.title = title;
        this.des = des;
        this.loading = loading;
    }

    public String getTitle() {
        return title;
    }

    public String getDes() {
        return des;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
