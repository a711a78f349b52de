package com.garrilix.wifi.vfun.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Checks of the special grants the tool screens ask for.
 */
public class PermissionUtils {

    public static boolean hasUsageAccess(Context context) {
        return UsageAccessChecker.hasUsageAccess(context);
    }

    /** True when one of this app's accessibility services is enabled. */
    public static boolean hasAccessibility(Context context) {
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        return services != null && services.contains(context.getPackageName() + "/");
    }

    /** Usage access and, on API 23+, the right to change system settings. */
    public static boolean hasAllPermissions(Context context) {
        return hasUsageAccess(context)
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context));
    }
}
