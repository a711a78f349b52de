package com.garrilix.wifi.bean;

/**
 * Sign-in reward result (server JSON).
 */
public class SignRewardBean {

    public int gold;

    public int getGold() {
        return gold;
    }
}
