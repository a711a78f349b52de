package com.garrilix.wifi.listener;

/**
 * Told when a full-screen video shown for a reward closes.
 */
public interface VideoCloseListener {

    void onClose();
}
