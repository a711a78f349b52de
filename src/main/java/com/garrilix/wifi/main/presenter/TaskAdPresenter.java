package com.garrilix.wifi.main.presenter;

import android.support.v4.app.FragmentActivity;

import com.garrilix.wifi.listener.SignListener;
import com.garrilix.wifi.main.model.HomeDataModel;

/**
 * Claims the reward of an H5 ad task (a page the user viewed from the withdraw screen) on the
 * app's server, once per task. The result reaches the listener on the main thread:
 * onGoldResult(gold, task id) or onError(message).
 */
public class TaskAdPresenter {
    public SignListener listener;

    /** The activity and the first task id play no part: each claim names its task. */
    public TaskAdPresenter(FragmentActivity activity, SignListener listener, String taskId) {
        this.listener = listener;
    }

    public void loadTaskAd(String taskId) {
        new HomeDataModel().claim(taskId, listener);
    }
}
