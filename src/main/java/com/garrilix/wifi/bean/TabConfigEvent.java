package com.garrilix.wifi.bean;

/**
 * Event: reload the tab configuration.
 */
public class TabConfigEvent {
}
