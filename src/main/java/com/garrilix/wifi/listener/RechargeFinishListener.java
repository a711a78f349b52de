package com.garrilix.wifi.listener;

/**
 * Listener of BatteryView for the end of charging. BatteryView keeps no listener and nothing
 * reports the end of charging, so no method is declared.
 */
public interface RechargeFinishListener {
}
