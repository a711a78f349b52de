package com.garrilix.wifi.bean;

/**
 * Event: switch the home screen to a tab page.
 */
public class HomeViewPageEvent {

    public static final int HOME_MAIN_PAGE = 0;
    public static final int HOME_VIDEO_PAGE = 1;

    public int page;

    public HomeViewPageEvent(int page) {
        this.page = page;
    }
}
