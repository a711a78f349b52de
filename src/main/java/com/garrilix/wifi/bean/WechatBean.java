package com.garrilix.wifi.bean;

/**
 * The bound WeChat account.
 */
public class WechatBean {

    public String nickname;

    public String getNickname() {
        return nickname;
    }
}
