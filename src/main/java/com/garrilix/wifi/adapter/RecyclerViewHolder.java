/*
 * Wraps an item's root view so adapters can find child views by id and chain text updates.
 */
package com.garrilix.wifi.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/**
 * Item holder shared by {@link BaseRecyclerAdapter} and {@link CommonAdapter}.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Searches the item's view tree on every call; nothing is cached.
     */
    public View getView(int viewId) {
        return itemView.findViewById(viewId);
    }

    /**
     * The id must name a TextView or the cast fails; returns this for chaining.
     */
    public RecyclerViewHolder setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }
}
