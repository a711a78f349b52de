/*
 * Collects the type, task id and position of a reward-video gold claim through setters; any unset
 * field stays 0 or null.
 */
package com.garrilix.wifi.bean;

/**
 * Parameters of a reward-video gold claim.
 */
public class RewardVideoParam {

    public int type;
    public String taskId;
    public int position;

    public void setType(int type) {
        this.type = type;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
