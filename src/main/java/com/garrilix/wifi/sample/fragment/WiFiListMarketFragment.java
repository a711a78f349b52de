package com.garrilix.wifi.sample.fragment;

/**
 * Wi-Fi market tab: the networks nearby as in {@link WiFiListNearbyFragments}.
 */
public class WiFiListMarketFragment extends WiFiListNearbyFragments {

    public static WiFiListMarketFragment newInstance() {
        return new WiFiListMarketFragment();
    }
}
