/*
 * Holds the home list's sign-in row: a title, a hot label, an ad word and the per-day sign
 * entries, all public fields filled through plain setters.
 */
package com.garrilix.wifi.bean;

import java.util.List;

/**
 * Home list row: the daily sign-in task.
 */
public class HomeSignTask {

    public String sign_title;
    public String sign_hot;
    /**
     * Stays null until setList is called, and getList returns it as stored.
     */
    public List<HomeMainSignBean> list;
    public String adWord;

    public void setSign_title(String sign_title) {
        this.sign_title = sign_title;
    }

    public void setSign_hot(String sign_hot) {
        this.sign_hot = sign_hot;
    }

    public List<HomeMainSignBean> getList() {
        return list;
    }

    public void setList(List<HomeMainSignBean> list) {
        this.list = list;
    }

    public void setAdWord(String adWord) {
        this.adWord = adWord;
    }
}
