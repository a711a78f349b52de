package com.garrilix.wifi.utils;

import android.os.Build;

/** Vendor ROM checks. */
public class RomUtils {

    /**
     * vivo's ROM, which manages the draw-over-apps permission in its own security app; on its
     * Android 8.1 builds the callers show a hint instead of opening the system settings screen.
     */
    public static boolean isSpecialRom() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
