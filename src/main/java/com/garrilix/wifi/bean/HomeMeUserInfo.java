package com.garrilix.wifi.bean;

/**
 * User info item of the "me" feature list.
 */
public class HomeMeUserInfo {
}
