/*
 * Checks that ConfigUtils.isTipShown reports an id as done once the Hawk key behind it holds
 * today's date from getTodayDate. A date from the day before must not count.
 */
package com.garrilix.wifi.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ConfigUtilsTest {

    @Test
    public void dayFlagIsDoneOnlyWhenItsKeyHoldsToday() {
        // The date 24 hours back is formatted as yyyy-MM-dd, so it can be told apart from today's
        // value only by the day.
        String yesterday = new SimpleDateFormat("yyyy-MM-dd", Locale.US)
                .format(new Date(System.currentTimeMillis() - 24L * 3600 * 1000));
        Hawk.put("KEY_WIFI_FUN_7", ConfigUtils.getTodayDate());
        Hawk.put("KEY_AD_FULL_SCREEN_VIDEO", ConfigUtils.getTodayDate());
        Hawk.put("KEY_STEP_CHAPING", yesterday);

        assertTrue(ConfigUtils.isTipShown(31));
        assertTrue(ConfigUtils.isTipShown(33));
        assertFalse(ConfigUtils.isTipShown(37));
        // 24 is not done at first and becomes done only after KEY_WIFI_FUN_1 holds today's date.
        // Setting that key must leave 30 not done.
        assertFalse(ConfigUtils.isTipShown(24));
        Hawk.put("KEY_WIFI_FUN_1", ConfigUtils.getTodayDate());
        assertTrue(ConfigUtils.isTipShown(24));
        assertFalse(ConfigUtils.isTipShown(30));
    }
}
