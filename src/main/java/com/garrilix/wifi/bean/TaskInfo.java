/*
 * Describes one installed app in the boost list: its ApplicationInfo, label, package name and the
 * dangerous permissions it holds, plus a checked flag that is the only field with a setter.
 */
package com.garrilix.wifi.bean;

import android.content.pm.ApplicationInfo;

import java.util.List;

/**
 * An installed app listed for boosting, with the dangerous permissions it holds.
 */
public class TaskInfo {

    public ApplicationInfo appinfo;
    public String title;
    public String packageName;
    public List<String> lstPermissonDangerous;
    /**
     * Selection state in the list; false until setChceked is called.
     */
    public boolean chceked;

    public ApplicationInfo getAppinfo() {
        return appinfo;
    }

    public String getTitle() {
        return title;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<String> getLstPermissonDangerous() {
        return lstPermissonDangerous;
    }

    public boolean isChceked() {
        return chceked;
    }

    public void setChceked(boolean chceked) {
        this.chceked = chceked;
    }
}
