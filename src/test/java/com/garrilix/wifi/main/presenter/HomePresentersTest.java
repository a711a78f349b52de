/*
 * Drives the three home lists through their presenters without a fragment. HomePresenter3 builds
 * the step home, HomePresenter2 the Wi-Fi home, and HomePresenter the charging home. Each
 * presenter is hosted in a plain Activity and talks to the TestSupport server. The inner Host
 * plays the fragment's part for every listener: each callback it receives is recorded as a string
 * in calls, and the tests poll that list. Rows are checked by the simple class names in the
 * MultiTypeAdapter, and header views are found after a short idle lays the list out. Each test
 * calls onDestroy on its presenter at the end.
 */
package com.garrilix.wifi.main.presenter;

import static com.garrilix.TestSupport.waitForTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd;
import com.garrilix.TestSupport;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.FlowExchangeBean;
import com.garrilix.wifi.bean.FlowNetEvent;
import com.garrilix.wifi.bean.HomeMainUserInfo;
import com.garrilix.wifi.bean.MainWiFiListItem;
import com.garrilix.wifi.bean.PowerGoldEvent;
import com.garrilix.wifi.listener.HomeActionListener;
import com.garrilix.wifi.listener.HomeEventListener;
import com.garrilix.wifi.listener.LoadListener;
import com.garrilix.wifi.main.model.AppConfig;
import com.garrilix.wifi.v.sample.bean.AccessPoint;
import com.garrilix.wifi.v.sample.utils.WiFiListHelper;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowScanResult;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/** The three home lists through their presenters, hosted in a plain activity, with the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomePresentersTest {
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();
    private Activity activity;
    private final List<String> calls = new ArrayList<>();

    /** The home fragment (or charging host) as the presenters and views see it: records each call. */
    class Host implements LoadListener<Long>, HomeActionListener, HomeEventListener {
        public void onLoad(Long data, int requestType) { calls.add("load " + requestType); }
        public void onEmpty() { calls.add("empty"); }
        public void onFlowExchange(FlowExchangeBean bean) { calls.add("exchange " + bean.type); }
        public void showGoldDialog(String gold, boolean isSign) { calls.add("gold " + gold + " " + isSign); }
        /**
         * The int overload goes through the String one, so both forms record the same text.
         */
        public void showGoldDialog(int gold, boolean isSign) { showGoldDialog(String.valueOf(gold), isSign); }
        public void onRewardGold(int gold) { calls.add("reward " + gold); }
        public void onTaskReward(int gold) { calls.add("task " + gold); }
        public void onFlowReward(String gold) { calls.add("flow " + gold); }
        public void openSplash() { }
        public void onMessage(String message) { }
        public void onGoldResult(int gold, String msg) { calls.add("result " + gold); }
        public void onError(String msg) { calls.add("error " + msg); }
        public void showSignDialog(com.garrilix.wifi.bean.HomeSignTask task) { calls.add("sign dialog " + (task != null)); }
        public void showPermissionGuide(int guideType, WiFiListHelper helper) { }
        public void onWifiItemClick(AccessPoint ap, int action, WiFiListHelper helper) { }
        public void onWifiError(int network, String msg) { }
    }

    private final Host host = new Host();

    @Before
    public void setUp() throws Exception {
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // sign_pop_switch is static config, so the Wi-Fi test's true is reset here.
        AppConfig.config.sign_pop_switch = false;
    }

    private List<String> rows() {
        List<String> names = new ArrayList<>();
        for (Object row : ((MultiTypeAdapter) list().getAdapter()).getItems()) {
            names.add(row.getClass().getSimpleName());
        }
        return names;
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.recycler_view);
    }

    /** A view of the header row (laid out first). */
    private View header(int id) {
        // A 50 ms idle lets the list lay out its first row; otherwise
        // findViewHolderForAdapterPosition could return null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list().findViewHolderForAdapterPosition(0).itemView.findViewById(id);
    }

    private HomeMainUserInfo headerRow() {
        return (HomeMainUserInfo) ((MultiTypeAdapter) list().getAdapter()).getItems().get(0);
    }

    @Test
    public void stepHomeLoadsSignsAndClaimsTheFlowGoldThroughThePollingService() throws Exception {
        HomePresenter3 presenter = new HomePresenter3(activity, host, host);
        presenter.attachView(host);
        activity.setContentView(presenter.createView());
        // "load 2" is the load callback that the tests treat as the end of the first page, after
        // which the rows are complete.
        waitForTime(() -> calls.contains("load 2"));
        assertEquals("[HomeMainUserInfo, HomeToolImageTask, ATMTaskInfo, HomeWifi, VideoTaskInfo, HomeTaskCategoryTitle, "
                + "HomeImageTask, HomeTaskCategoryTitle, ListBean, ListBean, ListBean, ListBean]", rows().toString());
        assertEquals(true, Hawk.get("KEY_TX_GUIDE_SHOW"));
        assertEquals(4, headerRow().getTaskBeanList().size());
        // Loading the step home also starts the step-counting service with notifications enabled.
        Intent step = shadowOf(activity).getNextStartedService();
        assertTrue(step.getBooleanExtra("enableNotification", false));

        // Signing in pays 100 gold, reported as a sign reward (isSign true).
        presenter.sendSign(null);
        waitForTime(() -> calls.contains("gold 100 true"));

        // A flow event with a count of 3072 updates the header's data in place, without a reload.
        EventBus.getDefault().post(new FlowNetEvent(3072, 3, 3, false));
        assertEquals(3072, headerRow().getData().flowNetCount);
        header(R.id.flowClaimTv).performClick();
        // The claim tap only tells the host; the test then calls showFlowReward("3") as the host
        // would, and that pays 3 gold as a non-sign reward.
        assertTrue(calls.contains("flow 3"));
        presenter.showFlowReward("3");
        waitForTime(() -> calls.contains("gold 3 false"));
        // the bound PollingService started the count again
        assertEquals(0, headerRow().getData().flowNetCount);
        // 3000 starting gold plus 100 for the sign-in and 3 for the flow gives 3103.
        assertEquals(3000 + 100 + 3, server.user().gold);
        presenter.onDestroy();
    }

    @Test
    public void wifiHomeLoadsTheWifiRowOffersTheSignAndExchangesFlow() throws Exception {
        AppConfig.config.sign_pop_switch = true;
        // Granting the permission, turning location on and enabling Wi-Fi lets the presenter read
        // the scan results.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // Two results share the SSID Home with different BSSIDs, and one has an empty SSID; the
        // row is expected to keep a single Home entry.
        shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("Home", "00:11:22:33:44:55", "[ESS]", -50, 2412),
                ShadowScanResult.newInstance("Home", "00:11:22:33:44:56", "[ESS]", -60, 2412),
                ShadowScanResult.newInstance("", "00:11:22:33:44:57", "[ESS]", -60, 2412)));
        HomePresenter2 presenter = new HomePresenter2(activity, host, host);
        presenter.onCreate(null);
        presenter.onResume();
        activity.setContentView(presenter.getContentView());
        waitForTime(() -> calls.contains("load 2"));
        assertEquals("HomeMainUserInfo, MainWiFiListItem, HomeToolImageTask", String.join(", ", rows().subList(0, 3)));
        // The row list is passed as the failure message, so a wrong count shows which rows came.
        assertEquals(rows().toString(), 13, rows().size());
        // the WiFi row lists each scanned network once
        List<AccessPoint> points = ((MainWiFiListItem) ((MultiTypeAdapter) list().getAdapter()).getItems().get(1)).wifiList;
        assertEquals(1, points.size());
        assertEquals("Home", points.get(0).ssid);
        // The sign dialog pops up only after a delay, so the looper is advanced 1300 ms before
        // checking for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertTrue(calls.contains("sign dialog true"));

        header(R.id.flowExchangeTv).performClick();
        waitForTime(() -> calls.contains("exchange 3"));
        presenter.signIn(null);
        waitForTime(() -> calls.contains("gold 100 true"));
        // A second sign-in on the same day comes back as an error from the server.
        presenter.signIn(null);
        waitForTime(() -> calls.contains("error 今日已签到"));
        presenter.onDestroy();
    }

    @Test
    public void chargingHomeFollowsTheBatteryAndPaysThePoolAfterTheVideo() throws Exception {
        HomePresenter presenter = new HomePresenter(activity, host);
        activity.setContentView(presenter.createView(null));
        waitForTime(() -> !((MultiTypeAdapter) list().getAdapter()).getItems().isEmpty());
        assertEquals("[HomeMainUserInfo, HomeSignTask, VideoTaskInfo, HomeTaskCategoryTitle, ListBean, ListBean, "
                + "ListBean, ListBean, HomeMeDivider]", rows().toString());
        assertEquals(1001, headerRow().batteryStatus);

        // Unplugging power turns the header's battery status to discharging.
        activity.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BatteryManager.BATTERY_STATUS_DISCHARGING, headerRow().batteryStatus);

        // The pool of 40 gold is both stored in Hawk and posted as an event before the battery
        // area is tapped.
        Hawk.put("KEY_POWER_REWARD_GOLD", 40.0);
        EventBus.getDefault().post(new PowerGoldEvent(40, 1, false));
        header(R.id.battery_bg_lay).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GMFullVideoAd.PLAY_MS));
        waitForTime(() -> calls.contains("gold 40 false"));
        // Reading with a default of -1.0 means a removed key would fail this check; the pool must
        // be emptied to exactly 0.0.
        assertEquals(0.0, Hawk.get("KEY_POWER_REWARD_GOLD", -1.0), 0);
        // 3000 starting gold plus the 40 gold pool gives 3040 on the server.
        assertEquals(3000 + 40, server.user().gold);
        presenter.onDestroy();
    }
}
