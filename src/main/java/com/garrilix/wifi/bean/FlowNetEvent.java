/*
 * Carries a snapshot of the traffic-reward counters to subscribers. The values are set once in the
 * constructor and have getters only.
 */
package com.garrilix.wifi.bean;

/**
 * Event: the traffic-reward counters changed.
 */
public class FlowNetEvent {

    /**
     * The four values match the like-named fields of HomeMainUserDataBean, whose setters take them
     * one at a time.
     */
    public long flowNetCount;
    public double flowRewardGoldCount;
    public double addGold;
    public boolean full;

    public FlowNetEvent(long flowNetCount, double flowRewardGoldCount, double addGold, boolean full) {
        this.flowNetCount = flowNetCount;
        this.flowRewardGoldCount = flowRewardGoldCount;
        this.addGold = addGold;
        this.full = full;
    }

    public long getFlowNetCount() {
        return flowNetCount;
    }

    public double getFlowRewardGoldCount() {
        return flowRewardGoldCount;
    }

    public double getAddGold() {
        return addGold;
    }

    public boolean isFull() {
        return full;
    }
}
