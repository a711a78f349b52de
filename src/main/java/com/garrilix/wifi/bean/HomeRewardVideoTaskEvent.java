package com.garrilix.wifi.bean;

/**
 * Event: a home reward-video task finished. Type 1 asks the server for the reward of the task,
 * type 2 only refreshes the home list.
 */
public class HomeRewardVideoTaskEvent {

    public static final int POSITION_FLOW_REWARD_TASK = 1;

    public int position;
    /** Task rule id. */
    public String task;
    public int type;

    public HomeRewardVideoTaskEvent(int position, String task, int type) {
        this.position = position;
        this.task = task;
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public String getTask() {
        return task;
    }

    public int getType() {
        return type;
    }
}
