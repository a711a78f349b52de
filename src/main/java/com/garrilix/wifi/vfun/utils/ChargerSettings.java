package com.garrilix.wifi.vfun.utils;

import com.orhanobut.hawk.Hawk;

/**
 * Stored settings of the tool functions (Hawk): first-launch flags, when a function's result was
 * last shown, and the smart-charge switches.
 */
public class ChargerSettings {

    /** A function whose result was shown less than this long ago is not suggested again. */
    public static final long SUGGEST_INTERVAL = 30 * 60 * 1000L;

    /** True unless the function's result screen was shown within {@link #SUGGEST_INTERVAL}. */
    public static boolean isAvailable(Config.FUNCTION function) {
        long last = Hawk.get("suggested " + function.name(), 0L);
        return System.currentTimeMillis() - last >= SUGGEST_INTERVAL;
    }

    /** Records that the function's result screen is showing now. */
    public static void markSuggested(Config.FUNCTION function) {
        Hawk.put("suggested " + function.name(), System.currentTimeMillis());
    }

    public static boolean isFirstLaunch(Config.FUNCTION function) {
        return !Hawk.get("launched " + function.name(), false);
    }

    public static void setLaunched(Config.FUNCTION function) {
        Hawk.put("launched " + function.name(), true);
    }

    public static boolean isChargingFinishEnabled() {
        return Hawk.get("recharger charging finish", false);
    }

    public static void setChargingFinishEnabled(boolean enabled) {
        Hawk.put("recharger charging finish", enabled);
    }

    public static boolean isSmartChargeEnabled() {
        return Hawk.get("recharger smart charge", false);
    }

    public static void setSmartChargeEnabled(boolean enabled) {
        Hawk.put("recharger smart charge", enabled);
    }

    public static void putBoolean(String key, boolean value) {
        Hawk.put(key, value);
    }

    public static boolean getBoolean(String key) {
        return Hawk.get(key, false);
    }
}
