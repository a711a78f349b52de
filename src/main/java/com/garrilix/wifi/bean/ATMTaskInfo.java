package com.garrilix.wifi.bean;

/**
 * Home list row: the withdraw (ATM) task.
 */
public class ATMTaskInfo {
}
