package com.garrilix.wifi.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/** Battery state from the sticky ACTION_BATTERY_CHANGED broadcast; 0 / false while none is known. */
public class BatteryUtil {

    private static Intent batteryStatus(Context context) {
        return context.getApplicationContext().registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /** Charge in percent. */
    public static int getBatteryLevel(Context context) {
        Intent status = batteryStatus(context);
        if (status == null) {
            return 0;
        }
        int level = status.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = status.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        return scale > 0 ? level * 100 / scale : level;
    }

    /** Charge of a full battery in percent, the scale of {@link #getBatteryLevel}. */
    public static int getFullBatteryLevel(Context context) {
        return 100;
    }

    /** Charging, or full while plugged in. */
    public static boolean isCharging(Context context) {
        Intent status = batteryStatus(context);
        int state = status == null ? -1 : status.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return state == BatteryManager.BATTERY_STATUS_CHARGING || state == BatteryManager.BATTERY_STATUS_FULL;
    }

    /** Temperature in tenths of a degree Celsius (352 = 35.2 °C). */
    public static int getBatteryTemperature(Context context) {
        Intent status = batteryStatus(context);
        return status == null ? 0 : status.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
    }
}
