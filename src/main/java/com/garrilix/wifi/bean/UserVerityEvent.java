package com.garrilix.wifi.bean;

/**
 * Event: the user was verified; reload the user info.
 */
public class UserVerityEvent {
}
