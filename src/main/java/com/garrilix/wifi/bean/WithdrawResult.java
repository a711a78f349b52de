/*
 * Carries the withdraw response through getters only: the tips code that separates paid from
 * bind-WeChat-first, the amount, the WeChat account and a tips text.
 */
package com.garrilix.wifi.bean;

/**
 * Withdraw response (server JSON). contact_tips 1 = paid, otherwise bind WeChat first.
 */
public class WithdrawResult {

    public int contact_tips;
    public double money;
    public String wechat_account;
    public String withdraw_tips;

    public int getContact_tips() {
        return contact_tips;
    }

    public double getMoney() {
        return money;
    }

    public String getWechat_account() {
        return wechat_account;
    }

    public String getWithdraw_tips() {
        return withdraw_tips;
    }
}
