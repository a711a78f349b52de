package com.garrilix.wifi.bean;

/**
 * Home list row: the tool image task.
 */
public class HomeToolImageTask {
}
