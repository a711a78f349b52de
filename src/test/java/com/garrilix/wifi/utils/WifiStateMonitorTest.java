package com.garrilix.wifi.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.garrilix.AppApplication;
import com.garrilix.wifi.listener.AdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class WifiStateMonitorTest {

    private final List<Integer> states = new ArrayList<>();

    private void send(Activity activity, int wifiState) {
        activity.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, wifiState));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reportsWifiOnAsOneAndOffAsThreeUntilReleased() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WifiStateMonitor monitor = new WifiStateMonitor(activity, new AdListener() {
            @Override
            public void onDetectStateChanged(int state) {
                states.add(state);
            }
        });

        send(activity, WifiManager.WIFI_STATE_DISABLED);
        send(activity, WifiManager.WIFI_STATE_ENABLING);
        send(activity, WifiManager.WIFI_STATE_ENABLED);
        assertEquals(Arrays.asList(3, 1), states);

        monitor.release();
        send(activity, WifiManager.WIFI_STATE_DISABLED);
        assertEquals(Arrays.asList(3, 1), states);
    }
}
