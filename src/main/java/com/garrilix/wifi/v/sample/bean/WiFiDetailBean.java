package com.garrilix.wifi.v.sample.bean;

/**
 * A row of the network details: title and value.
 */
public class WiFiDetailBean {

    public String title;
    public String content;

    public WiFiDetailBean(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
