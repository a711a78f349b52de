package com.garrilix.wifi.sample.fragment;

import com.garrilix.wifi.v.sample.adapter.WiFiListAdapter;
import com.garrilix.wifi.v.sample.adapter.WifiListAdapter;

/**
 * Wi-Fi market tab: the networks nearby as in {@link WiFiListNearbyFragments}, in the market's
 * {@link WiFiListAdapter} with this page as its item listener.
 */
public class WiFiListMarketFragment extends WiFiListNearbyFragments {

    public static WiFiListMarketFragment newInstance() {
        return new WiFiListMarketFragment();
    }

    @Override
    public WifiListAdapter createAdapter() {
        return new WiFiListAdapter(getActivity(), new WiFiListMarketFragmentRef(this));
    }
}
