package com.bytedance.sdk.dp.proguard.preference;

import com.bytedance.sdk.dp.proguard.utils.PrefStore;

/**
 * Hands out the SDK's two preference stores.
 */
public class PreferenceManager {

    private static final PrefStore DEFAULT_STORE = new PrefStore("dp_sdk");
    private static final PrefStore SETTING_STORE = new PrefStore("dp_settings");

    /** The general store, e.g. "personalRec". */
    public static PrefStore getInstance() {
        return DEFAULT_STORE;
    }

    /** The store of the last applied feed settings ("cfg_data", "update_time"). */
    public static PrefStore getPrefStore() {
        return SETTING_STORE;
    }
}
