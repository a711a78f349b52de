package com.garrilix.wifi.utils;

import com.garrilix.AppApplication;

/**
 * Gates for ads and the reward dialogs that lead to them. There is no remote ad configuration
 * and no frequency cap in this app: every gate answers whether ads may run in this app run,
 * which is false while {@link AppApplication#isCloseAllAd} ("ads are off for this run") is set.
 */
public class AdUtil {

    private static final String TAG = "AdUtil";

    private static boolean adsOn() {
        return !AppApplication.isCloseAllAd;
    }

    /** Called by the home views before their first request; logs whether ads are on for this run. */
    public static void init() {
        LogUtils.i(TAG, "ads on for this run: " + adsOn());
    }

    public static boolean isAdEnabled() {
        return adsOn();
    }

    /** A loaded full-screen video may be shown. */
    public static boolean isAdValid() {
        return adsOn();
    }

    /** A tap on a home view's empty list may retry the load. */
    public static boolean isAdAvailable() {
        return adsOn();
    }

    public static boolean isRewardVideoReady() {
        return adsOn();
    }

    public static boolean isRewardEnabled() {
        return adsOn();
    }

    public static boolean isConnDialogEnabled() {
        return adsOn();
    }

    public static boolean canShowTxGuide() {
        return adsOn();
    }

    /** Home page refresh with a video ad when the page becomes visible. */
    public static boolean isVisibleAdEnabled() {
        return adsOn();
    }

    /** Float-permission dialog. */
    public static boolean isFloatAdEnabled() {
        return adsOn();
    }

    /** Gold dialog, step red-packet dialog and Wi-Fi state dialogs. */
    public static boolean isDialogAdEnabled() {
        return adsOn();
    }

    /** Free-Wi-Fi guide and countdown dialogs. */
    public static boolean isGuideAdEnabled() {
        return adsOn();
    }

    public static boolean isPlayAppAdEnabled() {
        return adsOn();
    }

    public static boolean isSignAdEnabled() {
        return adsOn();
    }

    public static boolean isVideoAdEnabled() {
        return adsOn();
    }

    public static boolean isHelpAdEnabled() {
        return adsOn();
    }

    /** Reward dialog for gold won. */
    public static boolean isGoldAdEnabled() {
        return adsOn();
    }

    /** Reward dialog after a reward video. */
    public static boolean isRewardVideoAdEnabled() {
        return adsOn();
    }

    /** Task reward. */
    public static boolean isRewardAdEnabled() {
        return adsOn();
    }
}
