package com.garrilix.wifi.bean;

/**
 * Event: start the guide of a tool, named by its title ("网络优化", "安全检测").
 */
public class StartGuideEvent {

    public String title;

    public StartGuideEvent(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
