package com.garrilix.wifi.utils;

import java.util.Random;

/** Small shared helpers. */
public class CommonUtils {

    private static final Random RANDOM = new Random();

    public static void log(String msg) {
        LogUtils.d("CommonUtils", msg);
    }

    /** A random number from min to max, both included. */
    public static int randomInt(int min, int max) {
        return min + RANDOM.nextInt(max - min + 1);
    }
}
