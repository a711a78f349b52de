package com.garrilix.wifi.bean;

/**
 * Charging reward result (server JSON).
 */
public class PowerUpRewardBean {

    public int gold;

    public int getGold() {
        return gold;
    }
}
