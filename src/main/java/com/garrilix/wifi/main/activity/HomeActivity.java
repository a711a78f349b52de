package com.garrilix.wifi.main.activity;

import com.garrilix.base.BaseFragmentActivity;

/**
 * Home of the main edition (Hawk KEY_TO_MAIN_ACTIVITY other than 1). Its fragments and views
 * share the dialog and guide state below.
 */
public class HomeActivity extends BaseFragmentActivity {

    /** Dialog up on the step home: 3 sign-in, 4 a queued gold/reward dialog, 0 none. */
    public static int currentDialogType;
    public static boolean isRequesting;
    /** Dialog up on the WiFi home, same values as currentDialogType. */
    public static int pageState;
    public static boolean splashDone;
    /** Step of the new-user guide; the sign popup waits while it is not 0. */
    public static int guideStep;
    public static int dialogState;
    public static int loadFailCount;
}
