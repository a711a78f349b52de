package com.garrilix.wifi.bean;

/**
 * Event: the new-user guide finished.
 */
public class GuideFinishEvent {
}
