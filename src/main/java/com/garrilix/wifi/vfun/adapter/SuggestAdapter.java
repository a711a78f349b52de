/*
 * Renders a fixed array of Config.FUNCTION values as cards, each with a title and an action label.
 * The TYPE_DISPLAY_ADAPTER given at construction picks the action text for every card: SUGGEST
 * gives the suggest wording, and any other type gives the open wording. A tap passes the bound
 * function to the listener set by setOnSuggestionClick, and does nothing while no listener is set.
 * The array is kept by reference, and its length is the item count.
 */
package com.garrilix.wifi.vfun.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.vfun.utils.Config;

/**
 * One card per function (its title and an action word); a tap reports the function.
 */
public class SuggestAdapter extends RecyclerView.Adapter<SuggestAdapter.Holder> {

    public interface Listener {
        void onClick(Config.FUNCTION function);
    }

    public Config.FUNCTION[] functions;
    public Config.TYPE_DISPLAY_ADAPTER type;
    public Listener listener;

    public SuggestAdapter(Config.FUNCTION[] functions, Config.TYPE_DISPLAY_ADAPTER type) {
        this.functions = functions;
        this.type = type;
    }

    public void setOnSuggestionClick(Listener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vfun_function, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final Config.FUNCTION function = functions[position];
        holder.title.setText(function.title);
        // VfunFragments passes LIST, so its cards use the open wording.
        holder.action.setText(type == Config.TYPE_DISPLAY_ADAPTER.SUGGEST
                ? R.string.function_action_suggest : R.string.function_action_open);
        holder.itemView.setOnClickListener(v -> {
            // The listener is read when the tap happens, so a listener set after binding still
            // gets taps.
            if (listener != null) {
                listener.onClick(function);
            }
        });
    }

    @Override
    public int getItemCount() {
        return functions.length;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView action;

        public Holder(View itemView) {
            super(itemView);
            // These ids come from item_vfun_function.
            title = itemView.findViewById(R.id.tv_function_title);
            action = itemView.findViewById(R.id.tv_function_action);
        }
    }
}
