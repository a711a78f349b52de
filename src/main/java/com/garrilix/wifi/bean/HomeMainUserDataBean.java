/*
 * Holds the home screen's user data as parsed from server JSON: gold, the sign-in days, the
 * charging and traffic reward rates and limits, and the lottery task. Only gold and the four
 * traffic counters at the end have setters, so they can be updated locally between loads; the
 * other fields have only getters.
 */
package com.garrilix.wifi.bean;

import java.util.List;

/**
 * Home user data (server JSON). The flow counters and gold are also updated locally.
 */
public class HomeMainUserDataBean {

    public long gold;
    public boolean first_tx_switch;
    public boolean sign_pop_switch;
    /** Most gold the charging reward pool holds. */
    public int recharge_gold;
    /** Gold per second while charging. */
    public double recharge_second;
    public int flow_max_gold;
    public double flow_second;
    public int flow_kb;
    public int use_app_time;
    public boolean signed_finish;
    /**
     * Each day's is_signed is 1 once signed. The list is null when the data lacks it, and the
     * getter returns it as it is.
     */
    public List<HomeMainSignBean> daily_gold;
    public String sign_title;
    public String sign_hot;
    public String sign_animation;
    public HomeLotteryTask lottery;
    /**
     * These four match FlowNetEvent's values and have setters, so a traffic-counter update can be
     * copied in without a reload.
     */
    public long flowNetCount;
    public double flowRewardGoldCount;
    public double addGold;
    public boolean full;

    /**
     * Lets the balance change locally without reloading the data.
     */
    public void setGold(long gold) {
        this.gold = gold;
    }

    public boolean isFirst_tx_switch() {
        return first_tx_switch;
    }

    public boolean isSign_pop_switch() {
        return sign_pop_switch;
    }

    public int getRecharge_gold() {
        return recharge_gold;
    }

    /**
     * With recharge_second at 0.5 and recharge_gold at 100, the charging pool fills after 100 /
     * 0.5 = 200 seconds.
     */
    public double getRecharge_second() {
        return recharge_second;
    }

    public int getFlow_max_gold() {
        return flow_max_gold;
    }

    public double getFlow_second() {
        return flow_second;
    }

    public int getFlow_kb() {
        return flow_kb;
    }

    public int getUse_app_time() {
        return use_app_time;
    }

    public boolean isSigned_finish() {
        return signed_finish;
    }

    public List<HomeMainSignBean> getDaily_gold() {
        return daily_gold;
    }

    public String getSign_title() {
        return sign_title;
    }

    public String getSign_hot() {
        return sign_hot;
    }

    public String getSign_animation() {
        return sign_animation;
    }

    public HomeLotteryTask getLottery() {
        return lottery;
    }

    public void setFlowNetCount(long flowNetCount) {
        this.flowNetCount = flowNetCount;
    }

    public void setFlowRewardGoldCount(double flowRewardGoldCount) {
        this.flowRewardGoldCount = flowRewardGoldCount;
    }

    public void setAddGold(double addGold) {
        this.addGold = addGold;
    }

    public void setFull(boolean full) {
        this.full = full;
    }
}
