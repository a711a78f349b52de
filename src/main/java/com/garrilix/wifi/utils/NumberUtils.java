package com.garrilix.wifi.utils;

/**
 * Lenient number parsing for stored and server strings: surrounding blanks are ignored, a
 * decimal is cut to its whole part where a whole number is asked for, and null, empty or
 * non-numeric text gives 0.
 */
public class NumberUtils {

    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return (int) parseDouble(text);
        }
    }

    /** The gold count stored under KEY_USER_GOLD, for HomeMainUserDataBean.setGold(long). */
    public static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return (long) parseDouble(text);
        }
    }

    public static double parseDouble(String text) {
        try {
            double value = Double.parseDouble(text.trim());
            return Double.isNaN(value) || Double.isInfinite(value) ? 0 : value;
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
