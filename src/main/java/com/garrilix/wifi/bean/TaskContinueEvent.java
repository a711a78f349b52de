package com.garrilix.wifi.bean;

/**
 * Event: a reward video (type 5000) finished; continue the task at a GoldEvent position.
 * unLock is false when the SSID should be remembered.
 */
public class TaskContinueEvent {

    public int type;
    public int position;
    public boolean unLock;

    public TaskContinueEvent(int type, int position, boolean unLock) {
        this.type = type;
        this.position = position;
        this.unLock = unLock;
    }

    public int getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }

    public boolean isUnLock() {
        return unLock;
    }
}
