package com.garrilix.wifi.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/** Facts about the device and the installed app. */
public class SystemUtils {

    /** Android version name, e.g. "8.1.0". */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** MCC+MNC of the SIM's operator ("46000", "46001", …); "" without a SIM. */
    public static String getOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        return operator == null ? "" : operator;
    }

    /** versionName of this app. */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
