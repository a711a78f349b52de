package com.garrilix.wifi.listener;

/**
 * Host of the tool-edition detection view (DetectToolView).
 */
public interface ToolViewCallback {

    void onLoadNews();

    void checkShowVideoAd();

    /**
     * @param refresh restart the detection before the video
     */
    void checkShowVideoAdAndRefresh(boolean refresh);
}
