package com.garrilix.wifi.listener;

/**
 * Action of a dialog button (the WeChat bind dialog opens WeChat through it).
 */
public interface ActionListener {

    void onAction();
}
