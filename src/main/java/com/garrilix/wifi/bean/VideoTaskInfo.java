package com.garrilix.wifi.bean;

/**
 * Home list row: the video task (server JSON); remain_time is counted down on screen.
 */
public class VideoTaskInfo {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /** Seconds until the next video. */
        public int remain_time;

        public int getRemain_time() {
            return remain_time;
        }

        public void setRemain_time(int remain_time) {
            this.remain_time = remain_time;
        }
    }
}
