package com.garrilix.wifi.bean;

import java.util.List;

/**
 * Fun-grid section of the fun data (server JSON); position 1 is the Wi-Fi tab grid.
 */
public class WiFiTextBean {

    public int position;
    public List<StrBean> data;

    public int getPosition() {
        return position;
    }

    public List<StrBean> getData() {
        return data;
    }
}
