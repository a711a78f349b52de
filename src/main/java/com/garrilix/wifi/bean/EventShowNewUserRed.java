package com.garrilix.wifi.bean;

/**
 * Event: the Wi-Fi guide chain ended; show the new-user red packet.
 */
public class EventShowNewUserRed {
}
