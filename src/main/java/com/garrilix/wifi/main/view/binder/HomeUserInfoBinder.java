/*
 * Builds the header row of the step and Wi-Fi homes from a HomeMainUserInfo and its user data. The
 * ad view is loaded once per holder at creation, while each bind rewrites the gold, step, flow and
 * sign views and rebuilds the header task chips. The buttons do no work themselves: claim,
 * exchange and tappable task chips go out as GoldEvents through the static post, and the sign
 * button hands the item's sign task to the SignListener.
 */
package com.garrilix.wifi.main.view.binder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.adapter.RecyclerViewHolder;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.HomeMainUserDataBean;
import com.garrilix.wifi.bean.HomeMainUserInfo;
import com.garrilix.wifi.bean.MainHeaderTaskBean;
import com.garrilix.wifi.listener.SignListener;
import com.garrilix.wifi.msdk.presenter.AdPresenter4;
import com.mediamain.android.view.FoxWallView;

import org.greenrobot.eventbus.EventBus;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Header row of the step and Wi-Fi homes: the gold, today's steps, the traffic counted and the flow
 * gold collected (PollingService), the sign-in button, the header tasks and the FoxWall ad.
 * "Claim" and "exchange" post a GoldEvent at POSITION_HOME_FLOW (type "flow" / "exchange") for the
 * home's presenter; a header task whose countdown is over posts one (type "task", its id) at
 * POSITION_HOME_HEADER_TASK_RIGHT_TOP for the home fragment's gold dialog.
 */
public class HomeUserInfoBinder extends ItemViewBinder<HomeMainUserInfo, RecyclerViewHolder> {
    public final Activity activity;
    public final SignListener listener;
    public final AdPresenter4 adPresenter;

    public HomeUserInfoBinder(Activity activity, SignListener listener, AdPresenter4 adPresenter) {
        this.activity = activity;
        this.listener = listener;
        this.adPresenter = adPresenter;
    }

    @Override
    protected RecyclerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        RecyclerViewHolder holder = new RecyclerViewHolder(inflater.inflate(R.layout.item_home_user_info, parent, false));
        // Without a presenter the ad view stays empty. Loading at creation rather than at bind
        // keeps a rebind from loading the ad again.
        if (adPresenter != null) {
            adPresenter.loadAd((FoxWallView) holder.getView(R.id.foxWallView), 2);
        }
        return holder;
    }

    @Override
    protected void onBindViewHolder(RecyclerViewHolder holder, final HomeMainUserInfo item) {
        HomeMainUserDataBean data = item.getData();
        holder.setText(R.id.goldTv, activity.getString(R.string.home_gold, data.gold));
        holder.setText(R.id.stepTv, activity.getString(R.string.home_step, item.stepSum));
        holder.getView(R.id.stepTv).setVisibility(item.stepSum > 0 ? View.VISIBLE : View.GONE);
        // A full pool replaces the counter text. Otherwise the gold is cut to an int, so 2.7 shows
        // as 2.
        holder.setText(R.id.flowTv, data.full ? activity.getString(R.string.home_flow_full)
                : activity.getString(R.string.home_flow, data.flowNetCount, (int) data.flowRewardGoldCount));
        // Claim is enabled only from one whole gold: 0.9 truncates to 0 and keeps the button
        // disabled.
        holder.getView(R.id.flowClaimTv).setEnabled((int) data.flowRewardGoldCount > 0);
        holder.getView(R.id.flowClaimTv).setOnClickListener(v -> post(GoldEvent.POSITION_HOME_FLOW, "flow", null));
        holder.getView(R.id.flowExchangeTv).setOnClickListener(v -> post(GoldEvent.POSITION_HOME_FLOW, "exchange", null));
        holder.getView(R.id.signTv).setVisibility(data.isSigned_finish() ? View.GONE : View.VISIBLE);
        holder.getView(R.id.signTv).setOnClickListener(v -> listener.showSignDialog(item.homeSignTask));
        LinearLayout tasks = (LinearLayout) holder.getView(R.id.taskLay);
        // The chips are rebuilt on every bind, so the old ones are removed first; otherwise a
        // recycled holder would stack them.
        tasks.removeAllViews();
        // A null task list gives no chips.
        for (int i = 0; item.getTaskBeanList() != null && i < item.getTaskBeanList().size(); i++) {
            final MainHeaderTaskBean task = item.getTaskBeanList().get(i);
            TextView chip = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_home_header_task, tasks, false);
            // A times value above 1 is read as a countdown and the chip is disabled. At 1 or 0 the
            // chip shows the task gold and can be tapped.
            chip.setText(task.getTimes() > 1 ? activity.getString(R.string.home_countdown, task.getTimes())
                    : activity.getString(R.string.home_task_gold, task.gold));
            chip.setEnabled(task.getTimes() <= 1);
            chip.setOnClickListener(v -> post(GoldEvent.POSITION_HOME_HEADER_TASK_RIGHT_TOP, "task", task.task_id));
            tasks.addView(chip);
        }
    }

    /**
     * Shared with ListBeanBinder. It builds a GoldEvent from true, the position and the type, sets
     * the task id (null for flow and exchange) and posts it on the default EventBus.
     */
    public static void post(int position, String type, String taskId) {
        GoldEvent event = new GoldEvent(true, position, type);
        event.taskId = taskId;
        EventBus.getDefault().post(event);
    }
}
