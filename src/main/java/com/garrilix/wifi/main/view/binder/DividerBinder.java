/*
 * Supplies the spacer row between groups of home rows. The divider layout is inflated once per
 * holder and nothing is bound, since the row shows no data from the item.
 */
package com.garrilix.wifi.main.view.binder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.garrilix.wifi.R;
import com.garrilix.wifi.adapter.RecyclerViewHolder;
import com.garrilix.wifi.bean.HomeMeDivider;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A gap between groups of home rows.
 */
public class DividerBinder extends ItemViewBinder<HomeMeDivider, RecyclerViewHolder> {

    @Override
    protected RecyclerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new RecyclerViewHolder(inflater.inflate(R.layout.item_home_divider, parent, false));
    }

    /**
     * The row has no content to refresh, so a recycled holder needs no reset.
     */
    @Override
    protected void onBindViewHolder(RecyclerViewHolder holder, HomeMeDivider item) {
    }
}
