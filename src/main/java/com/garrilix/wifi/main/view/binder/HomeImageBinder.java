/*
 * Binds the image task row of the home lists into the shared entry layout. Each bind sets only a
 * fixed title string; the HomeImageTask item itself is not read, so every such row looks the same.
 */
package com.garrilix.wifi.main.view.binder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.adapter.RecyclerViewHolder;
import com.garrilix.wifi.bean.HomeImageTask;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Row of the image task of the home lists.
 */
public class HomeImageBinder extends ItemViewBinder<HomeImageTask, RecyclerViewHolder> {

    @Override
    protected RecyclerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new RecyclerViewHolder(inflater.inflate(R.layout.item_home_entry, parent, false));
    }

    @Override
    protected void onBindViewHolder(RecyclerViewHolder holder, HomeImageTask item) {
        ((TextView) holder.getView(R.id.titleTv)).setText(R.string.home_image_title);
    }
}
