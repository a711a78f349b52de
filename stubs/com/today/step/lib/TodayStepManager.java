/*
 * Stand-in for TodayStepCounter (com.today.step.lib), a small working replacement: the library's
 * entry point.
 */
package com.today.step.lib;

import android.app.Application;

public class TodayStepManager {
    /**
     * Library init. Nothing to prepare here: TodayStepService keeps its own per-day baseline and
     * its callers start and bind it themselves.
     */
    public static void init(Application application) {
    }
}
