package com.garrilix.wifi.bean;

/**
 * Flow reward result (server JSON).
 */
public class FlowRewardBean {

    public int gold;

    public int getGold() {
        return gold;
    }
}
