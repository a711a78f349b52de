package com.garrilix.wifi.bean;

/**
 * Home list row: an image task.
 */
public class HomeImageTask {
}
