package com.garrilix.wifi.bean;

/**
 * One day of the daily sign-in (server JSON). is_signed 1 = signed.
 */
public class HomeMainSignBean {

    public boolean is_today;
    public int is_signed;

    public boolean isIs_today() {
        return is_today;
    }

    public int getIs_signed() {
        return is_signed;
    }
}
