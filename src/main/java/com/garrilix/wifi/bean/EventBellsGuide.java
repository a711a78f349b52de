package com.garrilix.wifi.bean;

/**
 * Event: show the bells guide on the free Wi-Fi list.
 */
public class EventBellsGuide {
}
