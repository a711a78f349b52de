package com.garrilix.wifi.bean;

/**
 * Event: the battery or charger state changed. The status is a BatteryManager status value
 * (3 = discharging).
 */
public class BatteryChangeEvent {

    public boolean batteryChanging;
    public int status;

    public BatteryChangeEvent(boolean batteryChanging, int status) {
        this.batteryChanging = batteryChanging;
        this.status = status;
    }

    public boolean isBatteryChanging() {
        return batteryChanging;
    }

    public int getStatus() {
        return status;
    }
}
