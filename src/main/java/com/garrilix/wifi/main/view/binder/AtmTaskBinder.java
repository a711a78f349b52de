/*
 * Binds the withdraw entry row of the home lists into the shared entry layout: each bind sets a
 * fixed title, and a tap on the row starts InnerSplashActivity with EXTRA_TYPE 10.
 */
package com.garrilix.wifi.main.view.binder;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.adapter.RecyclerViewHolder;
import com.garrilix.wifi.bean.ATMTaskInfo;
import com.garrilix.wifi.main.activity.InnerSplashActivity;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Row of the withdraw entry: a tap opens the withdraw screen (InnerSplashActivity code 10).
 */
public class AtmTaskBinder extends ItemViewBinder<ATMTaskInfo, RecyclerViewHolder> {

    @Override
    protected RecyclerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // With attachToRoot set to false, the RecyclerView adds the row itself.
        return new RecyclerViewHolder(inflater.inflate(R.layout.item_home_entry, parent, false));
    }

    @Override
    protected void onBindViewHolder(RecyclerViewHolder holder, ATMTaskInfo item) {
        ((TextView) holder.getView(R.id.titleTv)).setText(R.string.home_atm_title);
        // The item is not read, so every row of this type opens the same screen.
        holder.itemView.setOnClickListener(v -> v.getContext().startActivity(
                new Intent(v.getContext(), InnerSplashActivity.class).putExtra(InnerSplashActivity.EXTRA_TYPE, 10)));
    }
}
