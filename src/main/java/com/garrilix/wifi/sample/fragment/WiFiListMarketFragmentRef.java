/*
 * Holds a final reference to a WiFiListMarketFragment and implements WiFiListAdapter.ItemListener
 * without adding any behaviour of its own.
 */
package com.garrilix.wifi.sample.fragment;

import com.garrilix.wifi.v.sample.adapter.WiFiListAdapter;

public final class WiFiListMarketFragmentRef implements WiFiListAdapter.ItemListener {
    public final WiFiListMarketFragment fragment;

    public WiFiListMarketFragmentRef(WiFiListMarketFragment fragment) {
        this.fragment = fragment;

    }
}
