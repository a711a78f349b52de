package com.garrilix.wifi.bean;

import java.util.List;

/**
 * Home task list (server JSON: data.list).
 */
public class HomeTask {

    public DataBean data;

    public static class DataBean {

        public List<ListBean> list;

        /**
         * Home list row: one task; countdown is counted down on screen. task_id is what a claim
         * names on the server, hasGot is true once claimed.
         */
        public static class ListBean {

            public String task_id;
            public String title;
            public int gold;
            public boolean hasGot;
            public int countdown;
            public boolean hasGotStepRed;

            public int getCountdown() {
                return countdown;
            }

            public void setCountdown(int countdown) {
                this.countdown = countdown;
            }

            public boolean isHasGotStepRed() {
                return hasGotStepRed;
            }
        }
    }
}
