package com.garrilix.wifi.bean;

/**
 * Event: a withdrawal succeeded.
 */
public class withDrawSuccessEvent {
}
