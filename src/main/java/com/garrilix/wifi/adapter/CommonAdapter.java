/*
 * Adapts a list to a ListView or GridView with one item layout. getView inflates layoutId only
 * when it is given no row to reuse, and stores a new RecyclerViewHolder in that row's tag. A
 * reused row gives the holder back from its tag, and either way convert receives the holder, the
 * item and its position.
 */
package com.garrilix.wifi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView/GridView adapter of one item layout; subclasses fill each item in {@link #convert}.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    public Context context;
    public int layoutId;
    /**
     * May be null; getCount then reports zero rows, so getItem is not asked for one.
     */
    public List<T> data;

    public CommonAdapter(Context context, int layoutId, List<T> data) {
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

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when rows before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecyclerViewHolder holder;
        if (convertView == null) {
            // Passing parent without attaching gives the row the parent's layout params; the list
            // view attaches the row itself.
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new RecyclerViewHolder(convertView);
            // The reuse branch below casts this tag back to a holder, so the tag of these rows
            // must hold nothing else.
            convertView.setTag(holder);
        } else {
            holder = (RecyclerViewHolder) convertView.getTag();
        }
        convert(holder, getItem(position), position);
        return convertView;
    }
}
