package com.garrilix.wifi.bean;

import java.util.List;

/**
 * Home list header row (always row 0): the user data plus the header state kept on screen.
 * batteryStatus 1001 is the header state after a load or a recharge update.
 */
public class HomeMainUserInfo {

    public HomeMainUserDataBean data;
    public int batteryStatus;
    public double rechargeGoldCount;
    public double rechargeAddGold;
    public boolean full;
    public List<MainHeaderTaskBean> taskBeanList;
    public HomeSignTask homeSignTask;
    public int stepSum;

    public HomeMainUserDataBean getData() {
        return data;
    }

    public void setBatteryStatus(int batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    public void setRechargeGoldCount(double rechargeGoldCount) {
        this.rechargeGoldCount = rechargeGoldCount;
    }

    public void setRechargeAddGold(double rechargeAddGold) {
        this.rechargeAddGold = rechargeAddGold;
    }

    public void setFull(boolean full) {
        this.full = full;
    }

    public List<MainHeaderTaskBean> getTaskBeanList() {
        return taskBeanList;
    }

    public void setTaskBeanList(List<MainHeaderTaskBean> taskBeanList) {
        this.taskBeanList = taskBeanList;
    }

    public void setHomeSignTask(HomeSignTask homeSignTask) {
        this.homeSignTask = homeSignTask;
    }

    public void setStepSum(int stepSum) {
        this.stepSum = stepSum;
    }
}
