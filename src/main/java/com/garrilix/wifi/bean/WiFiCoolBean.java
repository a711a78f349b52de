/*
 * Describes one step of the cool-down screen; loading is the only field with a setter, so the flag
 * can flip when the step ends, and des is set by the constructor but has no getter.
 */
package com.garrilix.wifi.bean;

/**
 * A step of the cool-down screen; loading while it runs.
 */
public class WiFiCoolBean {

    public String title;
    public String des;
    public boolean loading;

    public WiFiCoolBean(String title, String des, boolean loading) {
        this.title = title;
        this.des = des;
        this.loading = loading;
    }

    public String getTitle() {
        return title;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
