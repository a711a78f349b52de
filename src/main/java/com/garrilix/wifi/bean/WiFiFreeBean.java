package com.garrilix.wifi.bean;

import java.util.List;

/**
 * Free Wi-Fi section of the fun data (server JSON): the free tab title and its networks.
 */
public class WiFiFreeBean {

    public String title;
    public List<FreeDataBean> data;

    public String getTitle() {
        return title;
    }

    public List<FreeDataBean> getData() {
        return data;
    }

    public static class FreeDataBean {

        public String name;
        public long time;
        public int status;

        public String getName() {
            return name;
        }

        public long getTime() {
            return time;
        }

        public int getStatus() {
            return status;
        }
    }
}
