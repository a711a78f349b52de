package com.garrilix;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.orhanobut.hawk.Hawk;

/**
 * The app's Application. Holds the process-wide flags the screens share for the current run and
 * initialises Hawk before any screen reads it.
 */
public class AppApplication extends Application {

    /** Channel name handed to the ad mediation segment. */
    public static final String CHANNEL = "official";

    /** True when ads are switched off for the current app run. */
    public static boolean splashShown;
    public static boolean adEnabled;
    /** Shows the ATM-money entry of the withdraw page. */
    public static boolean initFlag;
    /** Offset added to the step service's count before it is displayed. */
    public static int initStep;
    /** Set right before leaving the app for an outside screen, so the return skips the splash once. */
    public static boolean skipSplashOnce;
    /** Hint shown by the video screen. */
    public static String tipText;
    public static boolean isUnlocking;
    public static boolean showSplashTip;

    private static AppApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Hawk.init(this).build();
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
