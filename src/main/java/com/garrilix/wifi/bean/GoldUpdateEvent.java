package com.garrilix.wifi.bean;

/**
 * Event: the gold stored in Hawk KEY_USER_GOLD changed.
 */
public class GoldUpdateEvent {
}
