package com.garrilix.wifi.bean;

/**
 * Event: a speed-up finished; refresh the network time.
 */
public class RefreshNetTimeEvent {
}
