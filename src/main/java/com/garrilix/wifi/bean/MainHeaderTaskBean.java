package com.garrilix.wifi.bean;

/**
 * Home header task; times is the seconds left, counted down on screen.
 */
public class MainHeaderTaskBean {

    public int times;

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }
}
