package com.garrilix.wifi.bean;

/**
 * Home list row: a task category title.
 */
public class HomeTaskCategoryTitle {

    public String title;
}
