/*
 * Checks the feature screens that InnerSplashActivity opens from its type extra. It covers the
 * table from codes to activities, the traffic rank screen's date argument and usage-access prompt,
 * and the speed test against the local server from TestSupport. It also covers the anti-leech
 * subnet scan and its buttons. TestSupport rules supply the activity controllers and the server.
 * Work on background threads is awaited with waitFor, which alternates real sleeps with
 * main-looper time until the expected text shows.
 */
package com.garrilix.wifi.v.sample;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garrilix.TestSupport;
import com.garrilix.wifi.R;
import com.garrilix.wifi.main.activity.InnerSplashActivity;
import com.garrilix.wifi.s.activity.DetectActivity;
import com.garrilix.wifi.sample.fragment.TrafficRankFragment;
import com.garrilix.wifi.sample.fragment.WiFiListVideoFragments;
import com.garrilix.wifi.sample.fragment.WifiNetToolFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import static com.garrilix.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feature screens opened from the grid and their routing through InnerSplashActivity. */
@RunWith(RobolectricTestRunner.class)
public class ToolScreensTest {
    @Rule
    public final TestSupport.Activities activities = new TestSupport.Activities();
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    @Before
    public void setUp() {
        // With the Choreographer paused, frame callbacks run only when the looper clock is
        // advanced on purpose.
        ShadowChoreographer.setPaused(true);
    }

    /** Waits for background work while the main looper runs, until the text shows or 25 s of looper time pass. */
    static void waitFor(Fragment f, int id, String expected) throws InterruptedException {
        // There are at most 500 rounds. Each round sleeps 20 ms of real time so other threads can
        // post their results, then runs 50 ms of looper time to deliver them, so the loop waits
        // about 10 s of real time at most.
        for (int i = 0; i < 500 && !expected.equals(text(f, id)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // This runs again after the loop so a timeout fails with the last text shown.
        assertEquals(expected, text(f, id));
    }

    private InnerSplashActivity splash(int type) {
        // Each call builds a new InnerSplashActivity through the rule, with the code in
        // EXTRA_TYPE.
        return activities.controller(InnerSplashActivity.class, new Intent().putExtra(InnerSplashActivity.EXTRA_TYPE, type)).get();
    }

    @Test
    public void innerSplashOpensTheScreenOfEachCode() {
        // This array and screens are paired by index. Codes 5 and 9 both open DetectActivity, 8,
        // 12 and 14 open SpeedUpActivity, and 15 and 16 open TrafficRankActivity.
        int[] codes = {5, 6, 7, 8, 9, 12, 14, 15, 16};
        Class<?>[] screens = {DetectActivity.class, WiFiCoolActivity.class, ToolSpeedActivity.class,
                SpeedUpActivity.class, DetectActivity.class, SpeedUpActivity.class, SpeedUpActivity.class,
                TrafficRankActivity.class, TrafficRankActivity.class};
        for (int i = 0; i < codes.length; i++) {
            InnerSplashActivity activity = splash(codes[i]);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            // After forwarding, the splash closes itself.
            assertTrue(activity.isFinishing());
        }
        // Code 13 has no target, so nothing is started, but the splash still finishes.
        InnerSplashActivity unknown = splash(13);
        assertNull(shadowOf(unknown).getNextStartedActivity());
        assertTrue(unknown.isFinishing());
    }

    @Test
    public void trafficRankTakesTheDateTypeAndAsksForUsageAccess() throws InterruptedException {
        // The DateType extra reaches the fragment's arguments unchanged, and value 2 shows as the
        // month label.
        TrafficRankActivity activity = activities.controller(TrafficRankActivity.class, new Intent().putExtra("DateType", 2)).get();
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(f instanceof TrafficRankFragment);
        assertEquals(2, f.getArguments().getInt("DateType"));
        assertEquals("本月", text(f, R.id.dateTv));
        // The usage-access prompt appears once loading ends. Clicking it opens the system
        // USAGE_ACCESS_SETTINGS screen.
        waitFor(f, R.id.tipsTv, "请开启使用情况访问权限后查看流量排行");
        f.getView().findViewById(R.id.tipsTv).performClick();
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void speedTestTimesDownloadsFromTheServer() throws Exception {
        // The server starts before the activity so the first speed test can reach it.
        server.start();
        ActivityController<ToolSpeedActivity> controller = activities.controller(ToolSpeedActivity.class, null);
        WiFiListVideoFragments f = controller.get().speedFragment;
        // The test begins when the screen is created, so the fragment is busy right away.
        assertTrue(f.isBusy());
        waitFor(f, R.id.stateTv, "测速完成");
        assertFalse(f.isBusy());
        // The first argument puts the actual speed text in the failure message. The pattern
        // accepts digits and dots, an optional K, M or G, then "B/s", for example "1.5MB/s" or
        // "512B/s".
        assertTrue(text(f, R.id.speedTv), text(f, R.id.speedTv).matches("[0-9.]+[KMG]?B/s"));

        // Back on the screen it tests again; without the server the test fails.
        server.stop();
        // This lifecycle cycle brings the screen back, which starts a new test against the
        // now-stopped server.
        controller.pause().stop().restart().start().resume();
        assertTrue(f.isBusy());
        waitFor(f, R.id.stateTv, "测速失败");
        // After the failure the start button shows its retry label.
        assertEquals("重新测速", text(f, R.id.startTv));
    }

    @Test
    public void antiLeechViewMadeAgainScansAgain() throws InterruptedException {
        // Code 11 does not forward anywhere. The splash stays open and hosts the anti-leech
        // fragment itself.
        Fragment f = splash(11).getSupportFragmentManager().findFragmentById(R.id.content);
        // No DhcpInfo is set in this test, so the repeated scan on the rebuilt view ends with zero
        // devices.
        TestSupport.remakeView(f);
        waitFor(f, R.id.cengStateTv, "扫描完成");
        assertEquals("已发现0台设备", text(f, R.id.scanDeviceText));
    }

    @Test
    public void antiLeechScanFindsTheDevicesOnTheSubnetAndOpensThem() throws InterruptedException {
        // This device at 127.0.0.1/30: the sweep probes 127.0.0.2.
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007F;
        dhcp.netmask = 0xFCFFFFFF;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);

        InnerSplashActivity activity = splash(11);
        assertFalse(activity.isFinishing());
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(f instanceof WifiNetToolFragment);
        waitFor(f, R.id.cengStateTv, "扫描完成");
        assertEquals("已发现1台设备", text(f, R.id.scanDeviceText));
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.startNetTv).getVisibility());
        // The list has one adapter row per device found.
        assertEquals(1, ((RecyclerView) f.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // The devices travel to WifiConnDeviceActivity as JSON in the "DeviceInfos" extra, where
        // "mIp" holds the probed address.
        f.getView().findViewById(R.id.seeConnDeviceTv).performClick();
        Intent devices = shadowOf(activity).getNextStartedActivity();
        assertEquals(WifiConnDeviceActivity.class.getName(), devices.getComponent().getClassName());
        assertTrue(devices.getStringExtra("DeviceInfos").contains("\"mIp\":\"127.0.0.2\""));
        f.getView().findViewById(R.id.cengNetClassTv).performClick();
        assertEquals("防蹭网教程", shadowOf(activity).getNextStartedActivity().getStringExtra("Title"));
        // The start button closes the screen.
        f.getView().findViewById(R.id.startNetTv).performClick();
        assertTrue(activity.isFinishing());
    }
}
