package com.garrilix.wifi.v.sample.adapter;

import android.content.Context;
import android.content.Intent;

import com.garrilix.wifi.v.sample.WiFiDetailActivity;
import com.garrilix.wifi.v.sample.bean.AccessPoint;

/**
 * The Wi-Fi rows of the market tab: a {@link WifiListAdapter} whose row and arrow taps go to an
 * {@link ItemListener}.
 */
public class WiFiListAdapter extends WifiListAdapter {

    /**
     * Listener of the market rows. Its one method has a default, so a holder of the page (as
     * WiFiListMarketFragmentRef) serves as it is: a tapped point opens its details.
     */
    public interface ItemListener {
        default void onItemClick(Context context, AccessPoint point) {
            Intent intent = new Intent(context, WiFiDetailActivity.class);
            intent.putExtra("AccessPoint", point);
            context.startActivity(intent);
        }
    }

    public WiFiListAdapter(final Context context, final ItemListener listener) {
        setHasStableIds(true);
        setOnItemClickListener(point -> listener.onItemClick(context, point));
        setOnDetailClickListener(point -> listener.onItemClick(context, point));
    }
}
