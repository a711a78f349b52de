/*
 * Shows toasts through the application context, so no activity is needed. Every overload funnels
 * into show; short is the default, and showError is also a short toast.
 */
package com.garrilix.wifi.utils;

import android.widget.Toast;

import com.garrilix.AppApplication;

/** Toasts on the application context. */
public class ToastUtils {

    public static void showToast(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId) {
        showToast(AppApplication.getContext().getString(resId));
    }

    /** duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1). */
    public static void show(String msg, int duration) {
        // The application context lets the toast outlive the screen that asked for it.
        Toast.makeText(AppApplication.getContext(), msg, duration).show();
    }

    public static void showLongToast(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    public static void showError(String msg) {
        showToast(msg);
    }
}
