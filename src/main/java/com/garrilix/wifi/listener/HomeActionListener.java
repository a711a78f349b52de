package com.garrilix.wifi.listener;

import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;

import com.garrilix.wifi.bean.FlowExchangeBean;
import com.garrilix.wifi.bean.HomeMainAppTaskInfo;
import com.garrilix.wifi.bean.HomeSignTask;

/**
 * The home fragment as seen by its home view (HomeStepView, HomeNetSpeedView) and presenter.
 * It also receives the sign and Wi-Fi events the view passes on.
 */
public interface HomeActionListener extends SignListener, WiFiListener {

    /**
     * @param bean type 1/3 = exchange done with/without flow, 2 = exchange reported, 4 = message
     */
    void onFlowExchange(FlowExchangeBean bean);

    /**
     * Queues the reward dialog of a sign (isSign true) or of another reward (false).
     */
    void showGoldDialog(String gold, boolean isSign);

    default void showGoldDialog(int gold, boolean isSign) {
        showGoldDialog(String.valueOf(gold), isSign);
    }

    /**
     * Queues a plain reward dialog.
     */
    void onRewardGold(int gold);

    /**
     * Queues a reward dialog and refreshes the home page after it.
     */
    void onTaskReward(int gold);

    /**
     * A flow reward waits for the reward video.
     */
    void onFlowReward(String gold);

    void openSplash();

    /**
     * Wi-Fi is off: sends the user to the system Wi-Fi settings.
     */
    default void onWifiSettings() {
        if (this instanceof Fragment && ((Fragment) this).getActivity() != null) {
            ((Fragment) this).startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        }
    }

    /**
     * Retry asked by the count-down dialog.
     */
    default void onRetry() {
    }

    /**
     * An app task waits for the reward video.
     */
    default void onAppTaskInfo(HomeMainAppTaskInfo taskInfo) {
    }

    default void onHomeSignTask(HomeSignTask task) {
    }

    default void showGoldProgress(int max) {
    }

    default void onToolClick(int type) {
    }

    /**
     * The tool image row opens the in-app splash.
     */
    default void onImageTaskClick() {
        openSplash();
    }
}
