/*
 * Builds the daily sign-in row. On each bind the day strip is cleared and refilled with one
 * equal-width TextView per HomeMainSignBean in the task's list. A day with is_signed 1 shows as
 * signed in the off colour. Today's unsigned day is drawn in gold and is the only clickable cell,
 * handing its bean to the SignListener. Every other day reads as its 1-based position.
 */
package com.garrilix.wifi.main.view.binder;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.adapter.RecyclerViewHolder;
import com.garrilix.wifi.bean.HomeMainSignBean;
import com.garrilix.wifi.bean.HomeSignTask;
import com.garrilix.wifi.listener.SignListener;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Row of the daily sign-in: its title, hint and one cell a day (signed, today, coming). A tap on
 * today's unsigned cell hands that day to the listener, which signs after a reward video.
 */
public class SignTaskBinder extends ItemViewBinder<HomeSignTask, RecyclerViewHolder> {
    public final SignListener listener;

    public SignTaskBinder(SignListener listener) {
        this.listener = listener;
    }

    @Override
    protected RecyclerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new RecyclerViewHolder(inflater.inflate(R.layout.item_home_sign, parent, false));
    }

    @Override
    protected void onBindViewHolder(RecyclerViewHolder holder, HomeSignTask item) {
        holder.setText(R.id.titleTv, item.sign_title).setText(R.id.hotTv, item.sign_hot);
        LinearLayout days = (LinearLayout) holder.getView(R.id.daysLay);
        // Clearing first keeps a recycled holder from showing the previous item's cells next to
        // the new ones.
        days.removeAllViews();
        for (int i = 0; item.getList() != null && i < item.getList().size(); i++) {
            final HomeMainSignBean day = item.getList().get(i);
            TextView cell = new TextView(days.getContext());
            // A width of 0 with weight 1 splits the strip evenly, so seven days get a seventh
            // each.
            cell.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            cell.setGravity(Gravity.CENTER);
            // The signed check comes first, so a day that is both today and signed shows as signed
            // and gets no click listener.
            if (day.getIs_signed() == 1) {
                cell.setText(R.string.home_signed);
                cell.setTextColor(days.getContext().getResources().getColor(R.color.home_off));
            } else if (day.isIs_today()) {
                cell.setText(R.string.home_sign_today);
                cell.setTextColor(days.getContext().getResources().getColor(R.color.home_gold));
                cell.setOnClickListener(v -> listener.onSignData(day));
            } else {
                cell.setText(days.getContext().getString(R.string.home_sign_day, i + 1));
                cell.setTextColor(days.getContext().getResources().getColor(R.color.home_text));
            }
            days.addView(cell);
        }
    }
}
