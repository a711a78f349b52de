package com.garrilix.wifi.listener;

/**
 * Click on one of several choices of a dialog; position tells which one.
 */
public interface ClickListener {

    void onClick(int position);
}
