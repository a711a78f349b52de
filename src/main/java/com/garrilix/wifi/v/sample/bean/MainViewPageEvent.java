package com.garrilix.wifi.v.sample.bean;

/**
 * Event: switch the tool home screen to a tab page.
 */
public class MainViewPageEvent {

    public int page;

    public MainViewPageEvent(int page) {
        this.page = page;
    }
}
