package com.garrilix.wifi.vfun.model;

/**
 * Event: the result screen was left with back.
 */
public class BackPressEvent {
}
