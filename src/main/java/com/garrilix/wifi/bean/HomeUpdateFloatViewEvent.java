package com.garrilix.wifi.bean;

/**
 * Event: the home list was loaded; refresh the floating view.
 */
public class HomeUpdateFloatViewEvent {
}
