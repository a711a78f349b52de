package com.garrilix.wifi.msdk.ratio;

import java.util.Random;

/**
 * Draws whether a dialog close takes the deliberate click on the ad behind it (when the server's
 * wrong-click switch is on): {@link #getRatio()} answers {@link #HIT} for {@link #percent} of
 * the draws, 0 for the rest.
 */
public class AdRatioHelper {

    public static final int HIT = 111;
    /** Share of the draws, in percent, that answer HIT. */
    public static int percent = 20;
    public static Random random = new Random();

    public static int getRatio() {
        return random.nextInt(100) < percent ? HIT : 0;
    }
}
