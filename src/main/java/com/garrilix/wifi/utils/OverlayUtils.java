package com.garrilix.wifi.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import com.garrilix.AppApplication;

/** Permissions to show windows over other apps. */
public class OverlayUtils {

    /** MIUI's app-op "display pop-up windows while running in the background". */
    private static final int OP_BACKGROUND_START_ACTIVITY = 10021;

    /** Draw over other apps; always granted before Android 6.0. */
    public static boolean hasOverlayPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * MIUI's own permission to pop up while in the background, read from its app-op; other ROMs
     * have no such permission and answer true.
     */
    public static boolean isBackgroundPopupAllowed() {
        if (!"xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        }
        Context context = AppApplication.getContext();
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            Object mode = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class)
                    .invoke(ops, OP_BACKGROUND_START_ACTIVITY, Process.myUid(), context.getPackageName());
            return Integer.valueOf(AppOpsManager.MODE_ALLOWED).equals(mode);
        } catch (Exception e) {
            return true;
        }
    }
}
