package com.garrilix.wifi.bean;

/**
 * Event: a step (yundong) reward at POSITION_RED or POSITION_STEP; with showVideo the reward
 * video is shown, otherwise the red-packet dialog.
 */
public class YunDongEvent {

    public static final int POSITION_RED = 1;
    public static final int POSITION_STEP = 2;

    public boolean showVideo;
    public int position;
    public String taskId;

    public YunDongEvent(boolean showVideo, int position, String taskId) {
        this.showVideo = showVideo;
        this.position = position;
        this.taskId = taskId;
    }

    public boolean isShowVideo() {
        return showVideo;
    }

    public int getPosition() {
        return position;
    }

    public String getTaskId() {
        return taskId;
    }
}
