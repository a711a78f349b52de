package com.garrilix.wifi.bean;

/**
 * Home list row: a divider.
 */
public class HomeMeDivider {
}
