package com.garrilix.wifi.consdef;

/**
 * Addresses of the app's H5 pages.
 */
public class UrlConfig {

    /** The "免费流量" page. */
    public static final String FREE_TRAFFIC_URL = "http://localhost:8080/h5/free_traffic.html";
}
