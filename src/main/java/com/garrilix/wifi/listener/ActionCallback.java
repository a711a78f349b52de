package com.garrilix.wifi.listener;

/**
 * One-shot callback: a dialog closed, a button was confirmed or a step finished.
 */
public interface ActionCallback {

    void onAction();
}
