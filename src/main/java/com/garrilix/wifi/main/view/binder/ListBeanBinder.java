package com.garrilix.wifi.main.view.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.adapter.RecyclerViewHolder;
import com.garrilix.wifi.bean.HomeTask;
import com.garrilix.wifi.listener.DataCallback;
import com.garrilix.wifi.listener.RewardListener;
import com.garrilix.wifi.main.model.HomeDataModel;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Row of one home task: its title, gold and a button showing the countdown, "claimed" or "go".
 * A tap on an open task posts a GoldEvent (type "task", the task id) at the row's position for the
 * home fragment's gold dialog; the charging home, which has no such dialog, gives a listener, and
 * the task is claimed here with the result reported to it.
 */
public class ListBeanBinder extends ItemViewBinder<HomeTask.DataBean.ListBean, RecyclerViewHolder> {
    public final RewardListener listener;
    public final int position;

    public ListBeanBinder(RewardListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    protected RecyclerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new RecyclerViewHolder(inflater.inflate(R.layout.item_home_entry, parent, false));
    }

    @Override
    protected void onBindViewHolder(RecyclerViewHolder holder, HomeTask.DataBean.ListBean item) {
        TextView btn = (TextView) holder.getView(R.id.btnTv);
        holder.setText(R.id.titleTv, item.title);
        holder.setText(R.id.descTv, btn.getContext().getString(R.string.home_task_gold, item.gold));
        boolean claimed = item.hasGot || item.isHasGotStepRed();
        if (claimed) {
            btn.setText(R.string.home_task_got);
        } else if (item.getCountdown() > 0) {
            btn.setText(btn.getContext().getString(R.string.home_countdown, item.getCountdown()));
        } else {
            btn.setText(R.string.home_task_go);
        }
        btn.setEnabled(!claimed && item.getCountdown() <= 0);
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(v -> onTaskClick(item));
    }

    public void onTaskClick(final HomeTask.DataBean.ListBean item) {
        if (listener == null) {
            HomeUserInfoBinder.post(position, "task", item.task_id);
            return;
        }
        new HomeDataModel().claim(item.task_id, new DataCallback<Integer>() {
            @Override
            public void onSuccess(Integer gold, int type) {
                item.hasGot = true;
                getAdapter().notifyDataSetChanged();
                listener.onGoldResult(gold, item.title);
            }

            @Override
            public void onError(String msg, int code) {
                listener.onError(msg);
            }
        });
    }
}
