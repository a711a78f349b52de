package com.garrilix.wifi.bean;

/**
 * Event: a tool screen finished its work (the Wi-Fi lists stamp today's tip date).
 */
public class EventTipsFinish {
}
