/*
 * Binds a list to a RecyclerView with one item layout. onCreateViewHolder inflates layoutId into a
 * RecyclerViewHolder, and onBindViewHolder passes the holder, the item at that position and the
 * position to the subclass's convert. The adapter keeps a reference to the list, so a change made
 * to it elsewhere is redrawn only after refresh or setData.
 */
package com.garrilix.wifi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter of one item layout; subclasses fill each item in {@link #convert}.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    public Context context;
    public int layoutId;
    /**
     * May be null; getItemCount then reports zero rows, so onBindViewHolder is never asked for an
     * item.
     */
    public List<T> data;

    public BaseRecyclerAdapter(Context context, int layoutId) {
        this(context, layoutId, null);
    }

    public BaseRecyclerAdapter(Context context, int layoutId, List<T> data) {
        this.context = context;
        this.layoutId = layoutId;
        this.data = data;
    }

    public abstract void convert(RecyclerViewHolder holder, T item, int position);

    /** Shows the given list (kept, not copied) and redraws. */
    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Redraws after the held list was changed in place.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        convert(holder, data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }
}
