/*
 * Wraps the tab entries; getList returns the list as stored, possibly null.
 */
package com.garrilix.wifi.bean;

import java.util.List;

/**
 * The tab configuration.
 */
public class TabConfigList {

    public List<TabBean> list;

    public List<TabBean> getList() {
        return list;
    }
}
