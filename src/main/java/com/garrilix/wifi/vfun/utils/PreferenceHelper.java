package com.garrilix.wifi.vfun.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.garrilix.AppApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * The app lock's settings ("app_lock_state", "is_lock", the pattern, the locked apps, the
 * auto-lock delay), kept in their own SharedPreferences file.
 */
public class PreferenceHelper {

    private static final PreferenceHelper INSTANCE = new PreferenceHelper();

    public static PreferenceHelper getInstance() {
        return INSTANCE;
    }

    /** The file of the running application (the system keeps it loaded). */
    private SharedPreferences preferences() {
        return AppApplication.getContext().getSharedPreferences("vfun_lock", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    /** A copy of the stored set, empty when none is stored. */
    public Set<String> getStringSet(String key) {
        return new HashSet<>(preferences().getStringSet(key, new HashSet<String>()));
    }

    public void putStringSet(String key, Set<String> value) {
        preferences().edit().putStringSet(key, new HashSet<>(value)).apply();
    }
}
