package com.garrilix.wifi.v.sample.adapter;

/**
 * Kept for its {@link ItemListener}, which WiFiListMarketFragmentRef implements. The market tab
 * shows its rows in WiFiListNearbyFragments' {@link WifiListAdapter}.
 */
public class WiFiListAdapter {

    /** Marker of a holder of the market page (as WiFiListMarketFragmentRef); it has no calls. */
    public interface ItemListener {
    }
}
