package com.garrilix.wifi.bean;

/**
 * A tab of the tab configuration: the id picks the page, the name is the title.
 */
public class TabBean {

    public int id;
    public String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
