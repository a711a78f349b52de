package com.garrilix.wifi.bean;

/**
 * App task info, handed back to the home presenter.
 */
public class HomeMainAppTaskInfo {
}
