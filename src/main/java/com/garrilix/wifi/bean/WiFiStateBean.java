/*
 * Describes one step of the connect-progress dialog by id, text and state; content and state have
 * setters, so a step can be relabelled and moved between pending, done and failed, while id has no
 * setter.
 */
package com.garrilix.wifi.bean;

/**
 * A step of the connect-progress dialog. state: 0 = pending, 1 = done, 2 = failed.
 */
public class WiFiStateBean {

    public int id;
    public String content;
    public int state;

    public WiFiStateBean(int id, String content, int state) {
        this.id = id;
        this.content = content;
        this.state = state;
    }

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
