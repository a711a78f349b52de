/*
 * Reports whether the user has left notifications on for this app, read through
 * NotificationManagerCompat.
 */
package com.garrilix.wifi.utils;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

/** Permission states the Wi-Fi screens count. */
public class PermissionUtils {

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
