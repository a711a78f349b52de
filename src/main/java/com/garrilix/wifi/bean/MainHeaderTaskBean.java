package com.garrilix.wifi.bean;

/**
 * Home header task; times is the seconds left, counted down on screen. task_id and gold name the
 * server task it claims.
 */
public class MainHeaderTaskBean {

    public String task_id;
    public int gold;
    public int times;

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }
}
