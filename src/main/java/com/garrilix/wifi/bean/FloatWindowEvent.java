package com.garrilix.wifi.bean;

/**
 * Event: the floating-window preview was tapped; ask for the overlay permission.
 */
public class FloatWindowEvent {
}
