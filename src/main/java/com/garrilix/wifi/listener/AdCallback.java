package com.garrilix.wifi.listener;

/**
 * Host of the home ad widgets: HomeAdWidgets.closeHome() asks it to close the home ad.
 */
public interface AdCallback {

    void onClose();
}
