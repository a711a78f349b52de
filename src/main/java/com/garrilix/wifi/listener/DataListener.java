package com.garrilix.wifi.listener;

/**
 * Messages the rows of the charging home view hand to it.
 */
public interface DataListener {

    /**
     * A message waits for a reward video: it is sent once the video has closed.
     */
    void onRewardVideoPending(String message);

    void onForwardMessage(String message);
}
