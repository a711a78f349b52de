package com.garrilix.wifi.bean;

/**
 * Home list row: the lottery task.
 */
public class HomeLotteryTask {
}
