package com.garrilix.wifi.listener;

import com.garrilix.wifi.bean.HomeMainSignBean;
import com.garrilix.wifi.bean.HomeSignTask;

/**
 * Sign-in and reward results. The home views get them from their header rows and pass them on
 * to their fragment; the home fragments and the withdraw screen get them from their presenters.
 */
public interface SignListener {

    /**
     * A reward was credited.
     */
    void onGoldResult(int gold, String msg);

    void onError(String msg);

    /**
     * The day to sign arrived: a reward video plays, and the sign is sent after it closes.
     */
    default void onSignData(HomeMainSignBean bean) {
    }

    /**
     * Shows the sign-in dialog; task may be null.
     */
    default void showSignDialog(HomeSignTask task) {
    }

    /**
     * The day's flow gold is used up; the home presenters tell their home view, which stops the
     * flow polling.
     */
    default void onFlowStopped(String reason) {
    }

    default void onEmptyAction() {
    }

    default void onDataRefreshed() {
    }

    default void onPageChanged(int position) {
    }
}
