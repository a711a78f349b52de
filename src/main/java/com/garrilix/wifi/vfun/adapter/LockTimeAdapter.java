/*
 * Shows the auto-lock delay choices in the platform single-choice row layout. selectedTime holds
 * the label of the checked row, and setSelectedTime redraws all rows so that each row whose name
 * equals it is checked. A tap stores that row's name, redraws, then passes the item to the
 * listener, if one is set. Matching is by label and not by position, so null checks no row.
 */
package com.garrilix.wifi.vfun.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.garrilix.wifi.vfun.model.LockAutoTime;

import java.util.List;

/**
 * Auto-lock delays as single-choice rows; the row named like the stored choice is checked. A tap
 * checks the row and reports it as the final choice.
 */
public class LockTimeAdapter extends RecyclerView.Adapter<LockTimeAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(LockAutoTime lockAutoTime, boolean isOKClick);
    }

    public List<LockAutoTime> items;
    public Context context;
    public String selectedTime;
    public OnItemClickListener listener;

    public LockTimeAdapter(List<LockAutoTime> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setSelectedTime(String selectedTime) {
        this.selectedTime = selectedTime;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final LockAutoTime item = items.get(position);
        holder.text.setText(item.name);
        // equals is called on item.name, so every item needs a non-null name.
        holder.text.setChecked(item.name.equals(selectedTime));
        holder.itemView.setOnClickListener(v -> {
            // The selection changes before the listener runs, so a listener that reads
            // selectedTime already sees the tapped label.
            setSelectedTime(item.name);
            if (listener != null) {
                // isOKClick is always true from this adapter.
                listener.onItemClick(item, true);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public CheckedTextView text;

        public Holder(View itemView) {
            super(itemView);
            // The root of simple_list_item_single_choice is itself a CheckedTextView, so the whole
            // row view is cast.
            text = (CheckedTextView) itemView;
        }
    }
}
