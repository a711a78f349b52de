package com.garrilix.wifi.consdef;

/**
 * Addresses of the app's H5 pages.
 */
public class UrlConfig {

    /** The "免费流量" page, on the app's server ({@link ServerConfig#baseUrl}). */
    public static final String FREE_TRAFFIC_URL = ServerConfig.baseUrl + "/h5/free_traffic";
}
