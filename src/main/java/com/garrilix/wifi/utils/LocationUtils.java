/*
 * Reports whether location services are on, which Wi-Fi scan results depend on.
 */
package com.garrilix.wifi.utils;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

/** Location services; Wi-Fi scan results need them on. */
public class LocationUtils {

    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        // From Android 9 the manager reports the whole switch; before that, either the GPS or the
        // network provider being on counts as enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return lm.isLocationEnabled();
        }
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
