/*
 * Holds the withdraw page's user data as parsed from server JSON: rule HTML, withdraw options,
 * balance and gold, remaining LTV, WeChat binding, account status, names, H5 banners, note texts
 * and a course link. bind_wx and uname are the only fields with setters, so those two can be
 * changed locally while everything else is read through getters.
 */
package com.garrilix.wifi.bean;

import java.util.List;

/**
 * User data of the withdraw page (server JSON). status 2 = account abnormal.
 */
public class UserInfo {

    public String html_gzsm;
    public String html_tkjzcsm;
    /**
     * Each entry is one withdraw option; the list is null when the JSON omits it.
     */
    public List<WithdrawNoteRulesBean> withdraw_note_rules;
    /**
     * money and gold arrive as strings, so callers parse them before doing arithmetic.
     */
    public String money;
    public double remain_withdraw_ltv;
    public boolean bind_wx;
    public int status;
    public String uname;
    public String nickName;
    public List<BannerAdInfo> app_h5;
    public String withdraw_note_item_title;
    public String withdraw_note_item_content;
    public String gold;
    public String video_course_url;

    public String getHtml_gzsm() {
        return html_gzsm;
    }

    public String getHtml_tkjzcsm() {
        return html_tkjzcsm;
    }

    public List<WithdrawNoteRulesBean> getWithdraw_note_rules() {
        return withdraw_note_rules;
    }

    public String getMoney() {
        return money;
    }

    public double getRemain_withdraw_ltv() {
        return remain_withdraw_ltv;
    }

    public boolean isBind_wx() {
        return bind_wx;
    }

    public void setBind_wx(boolean bind_wx) {
        this.bind_wx = bind_wx;
    }

    public int getStatus() {
        return status;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getNickName() {
        return nickName;
    }

    public List<BannerAdInfo> getApp_h5() {
        return app_h5;
    }

    public String getWithdraw_note_item_title() {
        return withdraw_note_item_title;
    }

    public String getWithdraw_note_item_content() {
        return withdraw_note_item_content;
    }

    public String getGold() {
        return gold;
    }

    public String getVideo_course_url() {
        return video_course_url;
    }
}
