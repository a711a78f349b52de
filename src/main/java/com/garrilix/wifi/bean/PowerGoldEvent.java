/*
 * Carries three values fixed by the constructor: the running charging-reward gold count, the gold
 * just added and whether the count is full, read back through getters.
 */
package com.garrilix.wifi.bean;

/**
 * Event: the charging reward counters changed.
 */
public class PowerGoldEvent {

    public double powerRewardGoldCount;
    public double addGold;
    public boolean full;

    public PowerGoldEvent(double powerRewardGoldCount, double addGold, boolean full) {
        this.powerRewardGoldCount = powerRewardGoldCount;
        this.addGold = addGold;
        this.full = full;
    }

    public double getPowerRewardGoldCount() {
        return powerRewardGoldCount;
    }

    public double getAddGold() {
        return addGold;
    }

    public boolean isFull() {
        return full;
    }
}
