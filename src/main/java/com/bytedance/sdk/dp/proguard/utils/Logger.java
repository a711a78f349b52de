/*
 * Passes warnings on to Android's Log.w under the caller's tag.
 */
package com.bytedance.sdk.dp.proguard.utils;

import android.util.Log;

public class Logger {

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
