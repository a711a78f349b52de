package com.garrilix.wifi.vfun.model;

/**
 * An app entry of the app-lock search results.
 */
public class CommLockInfo {
}
