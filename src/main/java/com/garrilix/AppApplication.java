package com.garrilix;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.garrilix.wifi.msdk.DPSdkManager;
import com.garrilix.wifi.msdk.GMAdManager;
import com.garrilix.wifi.oaid.OaidHelper;
import com.orhanobut.hawk.Hawk;

/**
 * The app's Application. Holds the process-wide flags the screens share for the current run,
 * initialises Hawk before any screen reads it, then starts the ad and content SDKs and the OAID lookup.
 */
public class AppApplication extends Application {

    /** Channel name handed to the ad mediation segment. */
    public static final String CHANNEL = "official";

    /** True when ads are switched off for the current app run. */
    public static boolean isCloseAllAd;
    public static boolean adEnabled;
    /** Shows the ATM-money entry of the withdraw page. */
    public static boolean showAtmEntry;
    /** Offset added to the step service's count before it is displayed. */
    public static int initStep;
    /** Set right before leaving the app for an outside screen, so the return skips the splash once. */
    public static boolean skipSplashOnce;
    /** Hint for the next reward video; the ad stand-in plays none, so nothing shows it. */
    public static String tipText;
    public static boolean isUnlocking;
    public static boolean showSplashTip;
    /** The device's OAID once the id SDK reports one; null while none is known. */
    public static String oaid;

    private static AppApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Hawk.init(this).build();
        GMAdManager.init(this);
        DPSdkManager.getInstance().initSdk(this);
        new OaidHelper(id -> oaid = id).initOaid(this);
    }

    public static AppApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    /** True for a debuggable build. */
    public static boolean isDebug() {
        return instance != null && (instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getChannel() {
        return CHANNEL;
    }
}
