/*
 * Stand-in for the GroMore mediation SDK (com.bytedance.msdk), a plain stand-in: no ads are
 * fetched or shown; init succeeds and the ad config counts as loaded at once.
 */
package com.bytedance.msdk.api.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GMMediationAdSdk {
    /** Nothing to start: succeeds at once. */
    public static void initialize(Context context, GMAdConfig config) {
    }

    /** The config is always there. */
    public static boolean configLoadSuccess() {
        return true;
    }

    /** The config is always there, so the callback is called at once (on the main thread). */
    public static void registerConfigCallback(final GMSettingConfigCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::configLoad);
    }

    /** Nothing is kept by registerConfigCallback, so there is nothing to remove. */
    public static void unregisterConfigCallback(GMSettingConfigCallback callback) {
    }
}
