package com.bytedance.sdk.dp.proguard.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.garrilix.AppApplication;

/**
 * Strings, longs and ints in one SharedPreferences file of the application. The file is looked up
 * on each call, so a store never holds on to a context.
 */
public class PrefStore {

    public final String name;

    public PrefStore(String name) {
        this.name = name;
    }

    public SharedPreferences prefs() {
        return AppApplication.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Returns "" when the key is absent. */
    public String getString(String key) {
        return prefs().getString(key, "");
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
