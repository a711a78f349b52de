/*
 * Binds the video task row and plays its reward video. While remain_time is above zero, the button
 * shows that countdown and is disabled; otherwise it shows the go text. A tap loads a reward ad
 * through the shared AdPresenter3 instance and shows it. When the ad reports finish, a
 * HomeRewardVideoTaskEvent for the video task with type 1 is posted on EventBus.
 */
package com.garrilix.wifi.main.view.binder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.adapter.RecyclerViewHolder;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.HomeRewardVideoTaskEvent;
import com.garrilix.wifi.bean.VideoTaskInfo;
import com.garrilix.wifi.listener.AdStatusListener;
import com.garrilix.wifi.main.model.HomeDataModel;
import com.garrilix.wifi.msdk.presenter.AdPresenter3;

import org.greenrobot.eventbus.EventBus;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Row of the video task: the seconds until the next video (remain_time, counted down by the home
 * view), then a button that plays a reward video; once it has been watched to the end, the home
 * fragment claims the video task (HomeRewardVideoTaskEvent type 1).
 */
public class VideoTaskBinder extends ItemViewBinder<VideoTaskInfo, RecyclerViewHolder> {

    @Override
    protected RecyclerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new RecyclerViewHolder(inflater.inflate(R.layout.item_home_entry, parent, false));
    }

    @Override
    protected void onBindViewHolder(RecyclerViewHolder holder, VideoTaskInfo item) {
        // Missing data counts as 0 seconds left, so the button is enabled instead of the bind
        // failing.
        int remain = item.getData() == null ? 0 : item.getData().getRemain_time();
        TextView btn = (TextView) holder.getView(R.id.btnTv);
        ((TextView) holder.getView(R.id.titleTv)).setText(R.string.home_video_title);
        btn.setText(remain > 0 ? btn.getContext().getString(R.string.home_countdown, remain) : btn.getContext().getString(R.string.home_go));
        btn.setEnabled(remain <= 0);
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(v -> playVideo(v));
    }

    public void playVideo(View v) {
        // The ad needs an Activity; from any other context the tap does nothing.
        if (!(v.getContext() instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) v.getContext();
        AdPresenter3 presenter = AdPresenter3.getInstance(activity);
        presenter.loadAd(GoldEvent.POSITION_HOME, "", HomeDataModel.VIDEO_TASK);
        // Only onAdFinish acts; close and show do nothing here.
        presenter.setCallback(new AdStatusListener() {
            @Override
            public void onAdClose() {
            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdFinish() {
                // The event is posted only on finish, so closing the ad early claims nothing.
                EventBus.getDefault().post(new HomeRewardVideoTaskEvent(
                        HomeRewardVideoTaskEvent.POSITION_FLOW_REWARD_TASK, HomeDataModel.VIDEO_TASK, 1));
            }
        });
        presenter.showAd(5000, activity, false);
    }
}
