package com.garrilix.wifi.main.presenter;

import android.support.v4.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garrilix.wifi.listener.DataCallback;
import com.garrilix.wifi.listener.SignListener;
import com.garrilix.wifi.main.model.ServerRequest;

/**
 * Claims the reward of an H5 ad task (a page the user viewed from the withdraw screen) on the
 * app's server, once per task. The result reaches the listener on the main thread:
 * onGoldResult(gold, message) or onError(message).
 */
public class TaskAdPresenter {
    public SignListener listener;

    /** The activity and the first task id play no part: each claim names its task. */
    public TaskAdPresenter(FragmentActivity activity, SignListener listener, String taskId) {
        this.listener = listener;
    }

    public void loadTaskAd(String taskId) {
        ServerRequest.enqueue("/task/claim", raw -> new JsonParser().parse(raw).getAsJsonObject(),
                new DataCallback<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject body, int type) {
                        listener.onGoldResult(body.getAsJsonObject("data").get("gold").getAsInt(),
                                body.get("msg").getAsString());
                    }

                    @Override
                    public void onError(String msg, int code) {
                        listener.onError(msg);
                    }
                }, "user_id", "", "task_id", taskId);
    }
}
