/*
 * Lists auto-lock choices and marks the one passed to the constructor. Each LockAutoTime pairs a
 * name from the lock_time_array resource with a fixed long value at the same index. A tap is
 * reported by a broadcast with action "on_item_click_action", carrying the choice under "info" and
 * the adapter's OK flag under "isLast". The dialog does not dismiss itself.
 */
package com.garrilix.wifi.vfun.dialog;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.vfun.adapter.LockTimeAdapter;
import com.garrilix.wifi.vfun.model.LockAutoTime;

import java.util.ArrayList;
import java.util.List;

public class LockTimeSelectDialog extends BaseDialog {
    public Context context;
    public RecyclerView recyclerView;
    public LockTimeAdapter adapter;
    public List<LockAutoTime> lockTimes;
    public String selectedTime;

    public LockTimeSelectDialog(@NonNull Context context, String selectedTime) {
        super(context);
        this.context = context;
        this.selectedTime = selectedTime;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public float getWidthRatio() {
        return 0.9f;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_lock_select_time;
    }

    @Override
    public void initViews() {
        // Outside touches do not close this dialog.
        setCanceledOnTouchOutside(false);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        String[] times = context.getResources().getStringArray(R.array.lock_time_array);
        // Values pair with names by index: times[0] gets 15000 and times[7] gets 0. A resource
        // array with more than eight names throws ArrayIndexOutOfBoundsException, and a shorter
        // one leaves the last values unused.
        Long[] timeLong = new Long[]{
                15000L, 30000L, 60000L, 180000L, 300000L, 600000L, 1800000L, 0L
        };
        lockTimes = new ArrayList<>();
        for (int i = 0; i < times.length; i++) {
            LockAutoTime lockAutoTime = new LockAutoTime();
            lockAutoTime.setName(times[i]);
            lockAutoTime.setTime(timeLong[i]);
            lockTimes.add(lockAutoTime);
        }
        adapter = new LockTimeAdapter(lockTimes, context);
        recyclerView.setAdapter(adapter);
        // The selected value is handed to the adapter only here, so a later setSelectedTime
        // changes only the field.
        adapter.setSelectedTime(selectedTime);
        adapter.setOnItemClickListener(new LockTimeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(LockAutoTime lockAutoTime, boolean isOKClick) {
                Intent intent = new Intent();
                intent.putExtra("info", lockAutoTime);
                intent.putExtra("isLast", isOKClick);
                intent.setAction("on_item_click_action");
                // Receivers of this action get both ordinary and OK clicks and tell them apart by
                // "isLast".
                context.sendBroadcast(intent);
            }
        });
    }

    public void setSelectedTime(String selectedTime) {
        this.selectedTime = selectedTime;
    }

    @Override
    @Nullable
    public AnimatorSet getShowAnimator() {
        return null;
    }

    @Override
    @Nullable
    public AnimatorSet getDismissAnimator() {
        return null;
    }
}
