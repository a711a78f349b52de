/*
 * Tests WiFiListFreeNearFragment inside the small Host activity, with TestSupport's server,
 * location granted and on, Wi-Fi on, no active network, a saved "Home" network and three scans.
 * The fragment shows saved networks in its free tab and the others in its nearby tab, and tapping
 * a row opens either a password dialog or a free-connect result dialog that the tests drive
 * through the looper's clock. Other tests cover the server-fed function grid, the missing-grant
 * counter, the guide events, the Wi-Fi prompt and the view lifecycle. tearDown resets the static
 * guide state and the Rx plugins that setUp replaced.
 */
package com.garrilix.wifi.sample.fragment;

import static com.garrilix.TestSupport.laidOut;
import static com.garrilix.TestSupport.text;
import static com.garrilix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd;
import com.garrilix.TestSupport;
import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.EventBellsGuide;
import com.garrilix.wifi.bean.EventTipsFinish;
import com.garrilix.wifi.bean.FreeWifiGuideEvent;
import com.garrilix.wifi.bean.StartGuideEvent;
import com.garrilix.wifi.dialog.fragment.ResultDialogFragment;
import com.garrilix.wifi.dialog.fragment.WifiConnDialogFragment;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.main.activity.InnerSplashActivity;
import com.garrilix.wifi.main.model.AppConfig;
import com.garrilix.wifi.utils.ConfigUtils;
import com.garrilix.wifi.utils.UserManager;
import com.garrilix.wifi.v.sample.SpeedUpActivity;
import com.garrilix.wifi.v.sample.WiFiDetailActivity;
import com.garrilix.wifi.v.sample.WiFiMineActivity;
import com.garrilix.wifi.v.sample.WiFiSafeActivity;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

/** WiFiListFreeNearFragment in an activity as its tab host shows it, with the app's server running. */
@RunWith(RobolectricTestRunner.class)
public class WiFiListFreeNearFragmentTest {

    /**
     * A bare activity that loads the fragment, created with the field, into R.id.content, so tests
     * can reach it through host.fragment.
     */
    public static class Host extends BaseFragmentActivity {
        WiFiListFreeNearFragment fragment = WiFiListFreeNearFragment.newInstance();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_fragment);
            loadFragment(fragment, R.id.content);
        }
    }

    @Rule
    public final TestSupport.Server server = new TestSupport.Server();
    private final Application app = RuntimeEnvironment.getApplication();
    private WifiManager wifi;
    private int homeId;
    private ActivityController<Host> controller;
    private Host host;
    private WiFiListFreeNearFragment fragment;

    /** Wi-Fi and location on, no network; "Home" saved; scanned: Home, Cafe and a hidden network. */
    @Before
    public void setUp() throws Exception {
        server.start();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> new TestScheduler());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiConfiguration home = new WifiConfiguration();
        home.SSID = "\"Home\"";
        // homeId is kept so a test can connect to this saved network and later delete it from its
        // details.
        homeId = wifi.addNetwork(home);
        // "Home" and "Cafe" both get BSSID 00:11:22:33:44:04 and the nameless network ...:00.
        shadowOf(wifi).setScanResults(Arrays.asList(scan("Home"), scan("Cafe"), scan("")));
    }

    @After
    public void tearDown() {
        // Every test here calls start(), so controller is set by the time this runs.
        controller.pause().stop().destroy();
        // The guide test changes these static values, so they are put back for later tests.
        AppConfig.config.user_guid_switch = null;
        HomeActivity.guideStep = 0;
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private static ScanResult scan(String ssid) {
        return ShadowScanResult.newInstance(ssid, "00:11:22:33:44:0" + ssid.length(), "[WPA2-PSK-CCMP]", -50, 2412);
    }

    private void start() {
        controller = Robolectric.buildActivity(Host.class).setup();
        host = controller.get();
        fragment = host.fragment;
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> shown() {
        // SSIDs in the adapter's order, which is the order the rows show.
        return fragment.wifiListAdapter.data.stream().map(p -> p.ssid).collect(Collectors.toList());
    }

    /**
     * Clicks each row whose name matches, then idles so the dialog the click opens is in place.
     */
    private void tapRow(String ssid) {
        RecyclerView list = laidOut(fragment.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ssid.equals(text(list.getChildAt(i), R.id.nameTv))) {
                list.getChildAt(i).performClick();
            }
        }
        idle();
    }

    @SuppressWarnings("unchecked")
    private <T> T dialog() {
        // The dialog fragment is found by the fragment's logTag; the cast is unchecked, so a wrong
        // type shows up as ClassCastException where the result is assigned.
        return (T) fragment.getChildFragmentManager().findFragmentByTag(fragment.logTag);
    }

    @Test
    public void scanSplitsSavedIntoFreeAndOthersIntoNearby() {
        start();
        // Only the saved "Home" is in the free tab and only "Cafe" in the nearby tab; the nameless
        // network is in neither.
        assertEquals(Arrays.asList("Home"), shown());
        fragment.nearWifiRadio.setChecked(true);
        assertEquals(Arrays.asList("Cafe"), shown());
        assertEquals("未连接", text(fragment, R.id.wifiNameTv));
        // The settings page reads the user id from Hawk and shows it with an "ID:" prefix.
        Hawk.put(UserManager.KEY_USER_ID, "42");
        fragment.getView().findViewById(R.id.settingIv).performClick();
        WiFiMineActivity mine = Robolectric.buildActivity(WiFiMineActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("ID:42", text(mine.findViewById(R.id.content), R.id.idTv));
    }

    @Test
    public void connectedPointOpensItsDetailsWhereItsNetworkIsDeleted() {
        start();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(info).setNetworkId(homeId);
        shadowOf(wifi).setConnectionInfo(info);
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The CONNECTED broadcast and then a scan-results broadcast make the fragment refresh the
        // header and list.
        host.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, connected));
        host.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        idle();
        tapRow("Home");
        assertEquals("Home", text(fragment, R.id.wifiNameTv));
        WiFiDetailActivity detail = Robolectric.buildActivity(WiFiDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView rows = laidOut(detail.recyclerView);
        // Seven detail rows: the SSID first and the scan's -50 level second. The last row deletes
        // the network, leaving six rows, a toast and no configured networks.
        assertEquals(7, rows.getChildCount());
        assertEquals("Home", text(rows.getChildAt(0), R.id.contentTv));
        assertEquals("-50dbm", text(rows.getChildAt(1), R.id.contentTv));
        rows.getChildAt(6).performClick();
        assertEquals(6, laidOut(rows).getChildCount());
        assertEquals("删除网络成功", ShadowToast.getTextOfLatestToast());
        assertTrue(wifi.getConfiguredNetworks().isEmpty());
        detail.findViewById(R.id.back_iv).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void theScanTheReceiverAndTheNetworkCallbackEndWithTheViewAndComeBackWithIt() {
        start();
        TestSupport.wifiOnThenViewMadeAgain(fragment, () -> fragment.disposable,
                WiFiListFreeNearFragment.WifiBroadcastReceiver.class, fragment.networkCallback);
    }

    @Test
    public void wifiPromptTurnsWifiOn() {
        wifi.setWifiEnabled(false);
        start();
        assertEquals(View.VISIBLE, fragment.openWifiLayout.getVisibility());
        fragment.openWifiTv.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否确认打开WiFi功能？", text(confirm.getWindow().getDecorView(), R.id.messageTv));
        confirm.findViewById(R.id.sureTv).performClick();
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void passwordConnectShowsStepsAndFailsAfterTheTimeout() {
        start();
        // "Cafe" is not saved, so it is in the nearby tab and tapping it opens a password dialog
        // titled with the SSID.
        fragment.nearWifiRadio.setChecked(true);
        tapRow("Cafe");
        Dialog input = ShadowDialog.getLatestDialog();
        assertEquals("Cafe", text(input.getWindow().getDecorView(), R.id.titleTv));
        ((EditText) input.findViewById(R.id.pwEditText)).setText("12345678");
        input.findViewById(R.id.sureTv).performClick();
        idle();
        assertTrue(wifi.getConfiguredNetworks().stream().anyMatch(c -> "\"Cafe\"".equals(c.SSID)));
        WifiConnDialogFragment steps = dialog();
        LinearLayout rows = steps.getView().findViewById(R.id.stateLay);
        // The step dialog lists four steps, the third still running.
        assertEquals(4, rows.getChildCount());
        assertEquals("进行中", text(rows.getChildAt(2), R.id.stateTv));

        // After 21 s with no connection the third step is marked failed, and its action button
        // opens a new dialog, not the password one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals("失败", text(rows.getChildAt(2), R.id.stateTv));
        steps.getView().findViewById(R.id.actionTv).performClick();
        assertTrue(ShadowDialog.getLatestDialog() != input && ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps the free point, 免费连接 (the reward video plays), then 查看结果. */
    private ResultDialogFragment freeAttempt(String ssid, Runnable whileConnecting) {
        tapRow(ssid);
        ResultDialogFragment result = dialog();
        assertEquals("该WiFi可免费连接", text(result.getView(), R.id.contentTv));
        result.getView().findViewById(R.id.actionTv).performClick();
        idle(); // the video loads, then plays
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GMFullVideoAd.PLAY_MS));
        assertEquals("正在为您连接WiFi…", text(result.getView(), R.id.contentTv));
        whileConnecting.run();
        result.getView().findViewById(R.id.actionTv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        return result;
    }

    @Test
    public void freeAttemptShowsItsOwnResultAndARecordedNetworkIsNotFreeAgain() {
        // Saving "Cafe" as well puts it in the free list next to "Home".
        WifiConfiguration cafe = new WifiConfiguration();
        cafe.SSID = "\"Cafe\"";
        wifi.addNetwork(cafe);
        start();
        // No connection happens while connecting, so the attempt on "Home" fails.
        ResultDialogFragment result = freeAttempt("Home", () -> { });
        assertEquals("该WiFi暂时无法免费连接", text(result.getView(), R.id.contentTv));
        result.getView().findViewById(R.id.cancel_tv).performClick();
        idle();
        // Tapping "Home" again shows the not-free text at once in the same result fragment,
        // without another video.
        tapRow("Home");
        assertEquals("该WiFi暂时无法免费连接", text(result.getView(), R.id.contentTv));
        result.getView().findViewById(R.id.cancel_tv).performClick();
        idle();

        // The connection info and CONNECTED broadcast arrive while the connection is pending, so
        // this attempt succeeds.
        result = freeAttempt("Cafe", () -> {
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setSSID("Cafe");
            shadowOf(wifi).setConnectionInfo(info);
            host.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)));
            idle();
        });
        assertEquals("WiFi连接成功", text(result.getView(), R.id.contentTv));
    }

    @Test
    public void functionGridAndFreeListComeFromTheServer() throws Exception {
        start();
        GridView grid = fragment.funGridView;
        waitFor(() -> grid.getVisibility() == View.VISIBLE);
        // The server's answer fills the grid with 13 items and names the free radio button.
        assertEquals(13, grid.getAdapter().getCount());
        assertEquals("网络测速", text(grid.getAdapter().getView(1, null, grid), R.id.nameTv));
        assertEquals("免费WiFi", fragment.freeWifiRadio.getText().toString());
        fragment.nearWifiRadio.setChecked(true);
        // Switching tabs reloads the free list, which now holds the server's two networks after
        // the saved "Home".
        fragment.freeWifiRadio.setChecked(true);
        assertEquals(Arrays.asList("Home", "Free-WiFi-Cafe", "Free-WiFi-Library"), shown());

        grid.performItemClick(null, 1, 1);
        Intent splash = shadowOf(host).getNextStartedActivity();
        assertEquals(InnerSplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals(7, splash.getIntExtra(InnerSplashActivity.EXTRA_TYPE, 0));
        // The tips-finish event after grid item 1 was opened stores today's date under
        // KEY_WIFI_FUN_2.
        EventBus.getDefault().post(new EventTipsFinish());
        assertEquals(ConfigUtils.getTodayDate(), Hawk.get("KEY_WIFI_FUN_2"));
    }

    @Test
    public void missingGrantsAreCountedOnEachResume() {
        // With overlay drawing and notifications both off, the counter shows 2 missing grants.
        ShadowSettings.setCanDrawOverlays(false);
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        start();
        assertEquals("2", text(fragment, R.id.qx_tips_tv));
        fragment.securityTipsAnim.performClick();
        WiFiSafeActivity safe = Robolectric.buildActivity(WiFiSafeActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("去开启", text(safe.findViewById(R.id.overlayLay), R.id.overlayStateTv));
        safe.findViewById(R.id.overlayLay).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(safe).getNextStartedActivity().getAction());
        // Once overlays are allowed, the next pause and resume recount and show 1.
        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().resume();
        assertEquals("1", text(fragment, R.id.qx_tips_tv));
    }

    @Test
    public void guideEventsStartTheGuidedScreenAndTheBellsGuide() {
        ShadowSettings.setCanDrawOverlays(false);
        start();
        // The guide event starts SpeedUpActivity for a result, with IsWiFiGuide set.
        EventBus.getDefault().post(new StartGuideEvent("网络优化"));
        Intent guided = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(SpeedUpActivity.class.getName(), guided.getComponent().getClassName());
        assertTrue(guided.getBooleanExtra("IsWiFiGuide", false));

        ViewGroup content = host.findViewById(android.R.id.content);
        int before = content.getChildCount();
        // Home, saved, is listed as free: the free-Wi-Fi guide outlines it.
        EventBus.getDefault().post(new FreeWifiGuideEvent());
        assertEquals(before + 1, content.getChildCount());

        // With this switch value the bells guide event adds one view to the content frame after
        // 600 ms of looper time.
        AppConfig.config.user_guid_switch = "1_2";
        before = content.getChildCount();
        EventBus.getDefault().post(new EventBellsGuide());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(before + 1, content.getChildCount());
    }
}
