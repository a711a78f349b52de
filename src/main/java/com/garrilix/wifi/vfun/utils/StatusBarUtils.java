package com.garrilix.wifi.vfun.utils;

import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Status-bar helpers.
 */
public class StatusBarUtils {

    /** Dark status-bar icons when {@code light} is true (API 23+; no effect below). */
    public static void setLightMode(Window window, boolean light) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
