package com.garrilix.wifi.vfun.utils;

import com.garrilix.wifi.R;

/**
 * The tool functions of the vfun pages, with their ids and title strings.
 */
public class Config {

    /**
     * A tool function. {@code id} travels as the int extra "data open result screen" (0 means
     * none, so no function uses it); {@code title} is the screen title and {@code titleResult}
     * the headline of its result screen.
     */
    public enum FUNCTION {
        PHONE_BOOST(1, R.string.function_phone_boost, R.string.function_phone_boost_result),
        CPU_COOLER(2, R.string.function_cpu_cooler, R.string.function_cpu_cooler_result),
        POWER_SAVING(3, R.string.function_power_saving, R.string.function_power_saving_result),
        DEEP_CLEAN(4, R.string.function_deep_clean, R.string.function_deep_clean_result),
        SMART_CHARGE(5, R.string.function_smart_charge, R.string.function_smart_charge_result),
        APP_LOCK(6, R.string.function_app_lock, R.string.function_smart_charge_result);

        public final int id;
        public final int title;
        public final int titleResult;

        FUNCTION(int id, int title, int titleResult) {
            this.id = id;
            this.title = title;
            this.titleResult = titleResult;
        }
    }

    /** How SuggestAdapter shows its functions: suggestions on the result screen, or the tab list. */
    public enum TYPE_DISPLAY_ADAPTER {
        SUGGEST, LIST
    }

    /**
     * The functions that have a screen of their own, offered on the tab page and as suggestions.
     * DEEP_CLEAN has no screen in this app, so it is not among them.
     */
    public static final FUNCTION[] ALL_FUNCTIONS = {
            FUNCTION.PHONE_BOOST, FUNCTION.CPU_COOLER, FUNCTION.POWER_SAVING,
            FUNCTION.SMART_CHARGE, FUNCTION.APP_LOCK
    };

    /** The function with this id, or null for an unknown id (including 0). */
    public static FUNCTION fromId(int id) {
        for (FUNCTION function : FUNCTION.values()) {
            if (function.id == id) {
                return function;
            }
        }
        return null;
    }
}
