package com.garrilix.wifi.vfun.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.format.Formatter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats for the app info dialog.
 */
public class FormatUtils {

    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }

    /** Size of the app's APK, or "-" when the package is gone. */
    public static String formatSize(Context context, String packageName) {
        try {
            String apk = context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
            return Formatter.formatFileSize(context, apk == null ? 0 : new File(apk).length());
        } catch (PackageManager.NameNotFoundException e) {
            return "-";
        }
    }
}
