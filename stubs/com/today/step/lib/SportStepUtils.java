/*
 * Stand-in for TodayStepCounter (com.today.step.lib), a small working replacement: converts a step
 * count into walking time, distance and energy with plain average factors.
 */
package com.today.step.lib;

public class SportStepUtils {
    /** Average walking pace. */
    private static final int STEPS_PER_MINUTE = 100;
    /** Average step length. */
    private static final double METRES_PER_STEP = 0.7;
    /** Average energy per step of a 60 kg walker. */
    private static final double KCAL_PER_STEP = 0.04;

    /** Walking time in minutes. */
    public static long getDurationByStep(int steps) {
        return steps / STEPS_PER_MINUTE;
    }

    /** Distance in kilometres. */
    public static double getDistanceByStep(int steps) {
        return steps * METRES_PER_STEP / 1000;
    }

    /** Energy in kilocalories. */
    public static double getCalorieByStep(int steps) {
        return steps * KCAL_PER_STEP;
    }
}
