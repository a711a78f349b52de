package com.garrilix.wifi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garrilix.AppApplication;
import com.garrilix.wifi.bean.WiFiRepairBean;
import com.garrilix.wifi.utils.db.RepairRecordDb;
import com.garrilix.wifi.utils.db.WifiDbHelper;
import com.garrilix.wifi.utils.db.WifiHistoryDb;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class UtilsRulesTest {

    @Test
    public void dayFlagIsDoneOnlyWhenItsKeyHoldsToday() {
        String yesterday = new SimpleDateFormat("yyyy-MM-dd", Locale.US)
                .format(new Date(System.currentTimeMillis() - 24L * 3600 * 1000));
        Hawk.put("KEY_WIFI_FUN_7", ConfigUtils.getTodayDate());
        Hawk.put("KEY_AD_FULL_SCREEN_VIDEO", ConfigUtils.getTodayDate());
        Hawk.put("KEY_STEP_CHAPING", yesterday);

        assertTrue(ConfigUtils.isTipShown(31));
        assertTrue(ConfigUtils.isTipShown(33));
        assertFalse(ConfigUtils.isTipShown(37));
        assertFalse(ConfigUtils.isTipShown(24));
        Hawk.put("KEY_WIFI_FUN_1", ConfigUtils.getTodayDate());
        assertTrue(ConfigUtils.isTipShown(24));
        assertFalse(ConfigUtils.isTipShown(30));
    }

    @Test
    public void numbersParseLeniently() {
        assertEquals(0, NumberUtils.parseInt(""));
        assertEquals(0, NumberUtils.parseInt(null));
        assertEquals(0, NumberUtils.parseInt("target"));
        assertEquals(8000, NumberUtils.parseInt(" 8000 "));
        assertEquals(12L, NumberUtils.parseLong("12.7"));
        assertEquals(0L, NumberUtils.parseLong("abc"));
        assertEquals(0.35, NumberUtils.parseDouble("0.35"), 1e-9);
        assertEquals(0.0, NumberUtils.parseDouble("NaN"), 0);
    }

    @Test
    public void flowIsFormattedWithUnitAndSign() {
        long gb = 1024L * 1024 * 1024;
        assertEquals("0B", NetworkUtils.formatFlow(0));
        assertEquals("512B", NetworkUtils.formatFlow(512));
        assertEquals("1.50KB", NetworkUtils.formatFlow(1536));
        assertEquals("1.50GB", NetworkUtils.formatFlow(gb * 3 / 2));
        assertEquals("-1.50GB", NetworkUtils.formatFlow(-gb * 3 / 2));
        assertEquals("-512B", NetworkUtils.formatFlow(-512));
    }

    @Test
    public void databasesKeepTheirRecords() {
        new WifiHistoryDb(AppApplication.getContext()).insert("Home");
        WifiHistoryDb history = new WifiHistoryDb(AppApplication.getContext());
        assertTrue(history.exists("Home"));
        assertFalse(history.exists("Cafe"));

        WifiDbHelper helper = new WifiDbHelper(AppApplication.getContext());
        helper.open();
        helper.recordSsid("Cafe");
        assertTrue(helper.hasRecord("Cafe", 0));
        assertTrue(helper.hasRecord("Home", 0));
        assertFalse(helper.hasRecord("Cafe", System.currentTimeMillis() + 60000));
        assertFalse(helper.hasRecord("Office", 0));

        new RepairRecordDb(AppApplication.getContext()).insert(new WiFiRepairBean("\"Home\"", 1L, 1));
        RepairRecordDb repair = new RepairRecordDb(AppApplication.getContext());
        assertTrue(repair.isRepaired("\"Home\""));
        assertFalse(repair.isRepaired("\"Cafe\""));
        repair.insert(new WiFiRepairBean("\"Home\"", 2L, 0));
        assertFalse(repair.isRepaired("\"Home\""));
    }
}
