package com.garrilix.wifi.utils;

import com.orhanobut.hawk.Hawk;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Day-based "already done today" flags. A screen stores {@link #getTodayDate()} under a Hawk key
 * when the thing happens; {@link #isTipShown(int)} tells whether the key of an id holds today.
 */
public class ConfigUtils {

    /** Today as "yyyy-MM-dd", the value stored under the day keys. */
    public static String getTodayDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** Today for display, e.g. "06月18日". */
    public static String getDateText() {
        return new SimpleDateFormat("MM月dd日", Locale.CHINA).format(new Date());
    }

    /**
     * True when the Hawk key of id holds today's date: 24..29 and 31, 32 are the function-grid
     * items 1..8, 33 the tool edition's full-screen video, 37 the home interstitial, 38 the
     * withdraw guide. Other ids are never done.
     */
    public static boolean isTipShown(int id) {
        String key = keyOf(id);
        return key != null && getTodayDate().equals(Hawk.get(key));
    }

    private static String keyOf(int id) {
        if (id >= 24 && id <= 29) {
            return "KEY_WIFI_FUN_" + (id - 23);
        }
        switch (id) {
            case 31:
                return "KEY_WIFI_FUN_7";
            case 32:
                return "KEY_WIFI_FUN_8";
            case 33:
                return "KEY_AD_FULL_SCREEN_VIDEO";
            case 37:
                return "KEY_STEP_CHAPING";
            case 38:
                return "KEY_STEP_TX_DIALOG";
            default:
                return null;
        }
    }
}
