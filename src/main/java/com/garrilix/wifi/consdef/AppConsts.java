package com.garrilix.wifi.consdef;

/**
 * App-wide constants.
 */
public class AppConsts {

    /** The "免费流量" page; the same page as {@link UrlConfig#FREE_TRAFFIC_URL}. */
    public static final String FREE_TRAFFIC_URL = UrlConfig.FREE_TRAFFIC_URL;
}
