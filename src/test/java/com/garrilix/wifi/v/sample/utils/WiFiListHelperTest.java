package com.garrilix.wifi.v.sample.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.garrilix.wifi.v.sample.bean.AccessPoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WiFiListHelperTest {

    private Activity activity;
    private WifiManager wifiManager;
    private final List<String> ssids = new ArrayList<>();
    private final List<Integer> statuses = new ArrayList<>();
    private final List<Integer> guides = new ArrayList<>();
    private WiFiListHelper helper;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
        helper = new WiFiListHelper(activity, new AccessPointListener() {
            @Override
            public void updateWifiList(List<AccessPoint> list) {
                ssids.clear();
                for (AccessPoint point : list) {
                    ssids.add(point.ssid);
                }
            }

            @Override
            public void updateWifiOpenStatus(int openPreStatus) {
                statuses.add(openPreStatus);
            }

            @Override
            public void showPermissionGuide(int guideType) {
                guides.add(guideType);
            }

            @Override
            public void onWifiItemClick(AccessPoint ap, int action) {
            }
        });
    }

    private static ScanResult scan(String ssid) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = "00:00:00:00:00:0" + ssid.length();
        return result;
    }

    private void setLocation(boolean enabled) {
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(enabled);
    }

    @Test
    public void scanResultsReachTheListenerWhileResumed() {
        setLocation(true);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(wifiManager).setScanResults(Arrays.asList(scan("Office"), scan("Home"), scan("Home"), scan("")));

        helper.onResume();
        assertEquals(Arrays.asList("Home", "Office"), ssids);
        assertEquals(0, helper.getOpenPreStatus());

        shadowOf(wifiManager).setScanResults(Arrays.asList(scan("Cafe")));
        activity.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Cafe"), ssids);

        helper.onPause();
        shadowOf(wifiManager).setScanResults(Arrays.asList(scan("Gone")));
        activity.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Cafe"), ssids);
    }

    @Test
    public void openStatusAndGuideAreReportedOncePerChange() {
        setLocation(false);
        helper.onResume();
        assertEquals(Arrays.asList(2), statuses);
        assertEquals(Arrays.asList(2), guides);

        setLocation(true);
        helper.refreshWifiList();
        helper.refreshWifiList();
        assertEquals(Arrays.asList(2, 3), statuses);
        assertEquals(Arrays.asList(2, 3), guides);

        wifiManager.setWifiEnabled(false);
        helper.refreshWifiList();
        assertEquals(Arrays.asList(2, 3, 4), statuses);
        assertEquals(Arrays.asList(2, 3), guides);

        wifiManager.setWifiEnabled(true);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        helper.refreshWifiList();
        assertEquals(Arrays.asList(2, 3, 4, 0), statuses);
        assertEquals(0, helper.getOpenPreStatus());
    }
}
