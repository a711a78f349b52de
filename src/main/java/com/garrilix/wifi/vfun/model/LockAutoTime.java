package com.garrilix.wifi.vfun.model;

import java.io.Serializable;

/**
 * An auto-lock delay choice: its label and the delay in milliseconds (0 = lock at once). Sent as
 * the "info" extra of the "on_item_click_action" broadcast.
 */
public class LockAutoTime implements Serializable {

    public String name;
    public long time;

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
