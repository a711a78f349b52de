package com.garrilix.wifi.main.model;

import com.garrilix.wifi.bean.RewardVideoBean;
import com.garrilix.wifi.listener.DataCallback;

/**
 * Claims a reward-video task on the app's server: the task's gold is added once; a second claim
 * comes back through onError.
 */
public class RewardVideoModel {
    public DataCallback<RewardVideoBean> callback;

    public RewardVideoModel(DataCallback<RewardVideoBean> callback) {
        this.callback = callback;
    }

    public void loadReward(String userId, String taskId) {
        ServerRequest.enqueue("/task/claim", raw -> new RewardVideoBean(), callback,
                "user_id", userId, "task_id", taskId);
    }
}
