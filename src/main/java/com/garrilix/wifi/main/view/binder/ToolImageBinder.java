/*
 * Binds the tool image row into the shared entry layout. Each bind sets a fixed title, and a tap
 * on the row runs the Runnable passed in at construction, so the owner decides what the tap does.
 */
package com.garrilix.wifi.main.view.binder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.adapter.RecyclerViewHolder;
import com.garrilix.wifi.bean.HomeToolImageTask;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Row of the tool image of the home lists; a tap runs the home view's handler.
 */
public class ToolImageBinder extends ItemViewBinder<HomeToolImageTask, RecyclerViewHolder> {
    /**
     * The click listener calls this without a null check, so it must not be null.
     */
    public final Runnable onClick;

    public ToolImageBinder(Runnable onClick) {
        this.onClick = onClick;
    }

    @Override
    protected RecyclerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new RecyclerViewHolder(inflater.inflate(R.layout.item_home_entry, parent, false));
    }

    @Override
    protected void onBindViewHolder(RecyclerViewHolder holder, HomeToolImageTask item) {
        ((TextView) holder.getView(R.id.titleTv)).setText(R.string.home_tool_title);
        holder.itemView.setOnClickListener(v -> onClick.run());
    }
}
