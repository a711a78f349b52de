/*
 * Binds the title row above a group of home tasks. The title layout is inflated once per holder,
 * and each bind copies the item's title field into it, so a recycled row shows the title of the
 * item it now holds.
 */
package com.garrilix.wifi.main.view.binder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.garrilix.wifi.R;
import com.garrilix.wifi.adapter.RecyclerViewHolder;
import com.garrilix.wifi.bean.HomeTaskCategoryTitle;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Title row above a group of home tasks.
 */
public class CategoryTitleBinder extends ItemViewBinder<HomeTaskCategoryTitle, RecyclerViewHolder> {

    @Override
    protected RecyclerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new RecyclerViewHolder(inflater.inflate(R.layout.item_home_title, parent, false));
    }

    @Override
    protected void onBindViewHolder(RecyclerViewHolder holder, HomeTaskCategoryTitle item) {
        holder.setText(R.id.titleTv, item.title);
    }
}
