/*
 * Runs WiFiListFragment inside the WiFiListActivity subclass that the app registers for the Wi-Fi
 * picking action, with TestSupport's server, location granted and enabled, Wi-Fi on, no active
 * network and four scan results. RxJava's IO and main-thread work run inline on the trampoline,
 * while computation work goes to a fresh TestScheduler that is never advanced, so timed Rx work
 * there stays pending. tearDown destroys the activity and resets both plugin registries so the
 * next test starts with default schedulers.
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
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.garrilix.TestSupport;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.FreeWifiGuideEvent;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.main.activity.InnerSplashActivity;
import com.garrilix.wifi.v.sample.WiFiListActivity;
import com.garrilix.wifi.vfun.dialog.AskPermissionDialog;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.stream.Collectors;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

/** WiFiListFragment in WiFiListActivity, with the app's server running. */
@RunWith(RobolectricTestRunner.class)
public class WiFiListFragmentTest {
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();
    private final Application app = RuntimeEnvironment.getApplication();
    private WifiManager wifi;
    private LocationManager location;
    private ActivityController<? extends WiFiListActivity> controller;
    private WiFiListActivity host;
    private WiFiListFragment fragment;

    @Before
    public void setUp() throws Exception {
        // The rule's server is started first, before start() builds the activity.
        server.start();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> new TestScheduler());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        // Granting both location permissions and enabling location keeps the location prompt
        // hidden; the prompts test turns location off to get it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(true);
        // With no active network the header shows its not-connected texts.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // Two "Cafe" scans and one with an empty SSID: the list test expects only Cafe and Home,
        // so the duplicate is merged and the nameless network is left out.
        shadowOf(wifi).setScanResults(Arrays.asList(scan("Home"), scan("Cafe"), scan("Cafe"), scan("")));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private static ScanResult scan(String ssid) {
        // The BSSID ends with the SSID's length, so "Home" and "Cafe" (4 letters each) both get
        // 00:11:22:33:44:04 and "" gets 00:11:22:33:44:00; each has level -50 and frequency 2412.
        return ShadowScanResult.newInstance(ssid, "00:11:22:33:44:0" + ssid.length(), "[WPA2-PSK-CCMP]", -50, 2412);
    }

    /** Opens the Wi-Fi list as the system does for its Wi-Fi picking action. */
    private void start() throws Exception {
        Intent pick = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
        // The activity class comes from the package manager's answer for ACTION_PICK_WIFI_NETWORK,
        // and asSubclass throws ClassCastException if that class is not a WiFiListActivity.
        String name = app.getPackageManager().resolveActivity(pick, 0).activityInfo.name;
        controller = Robolectric.buildActivity(Class.forName(name).asSubclass(WiFiListActivity.class), pick).setup();
        host = controller.get();
        fragment = (WiFiListFragment) host.getSupportFragmentManager().findFragmentById(R.id.content);
        // Runs the tasks posted while the activity was set up.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(String ssid) {
        // laidOut lays the list out so its rows exist as children; rows are matched by their name
        // text, and null comes back when none matches.
        RecyclerView list = laidOut(fragment.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ssid.equals(text(list.getChildAt(i), R.id.nameTv))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void listsTheScannedNetworksUnderTheHeaderAndTheFeatures() throws Exception {
        start();
        // The host window keeps the screen on.
        assertTrue((host.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(Arrays.asList("Cafe", "Home"), fragment.pointAdapter.data.stream().map(p -> p.ssid).sorted()
                .collect(Collectors.toList()));
        assertEquals("未连接", text(fragment.getView(), R.id.wifiConnStatusTv));
        assertEquals("无网络", text(fragment.getView(), R.id.wifiNameTv));
        row("Home").findViewById(R.id.detailIv).performClick();
        assertTrue(shadowOf(host).getNextStartedActivity().hasExtra("AccessPoint"));
        // The function grid only becomes visible later, so waitFor polls for it before the grid is
        // clicked.
        waitFor(() -> fragment.funGrid.getVisibility() == View.VISIBLE);
        // Clicking item 1 starts an activity whose EXTRA_TYPE is 7.
        fragment.funGrid.performItemClick(null, 1, 1);
        assertEquals(7, shadowOf(host).getNextStartedActivity().getIntExtra(InnerSplashActivity.EXTRA_TYPE, 0));
    }

    @Test
    public void promptsAreGuidedToAndOpenLocationSettingsAndTurnWifiOn() throws Exception {
        wifi.setWifiEnabled(false);
        shadowOf(location).setLocationEnabled(false);
        start();
        assertEquals(View.VISIBLE, fragment.gpsLayout.getVisibility());
        ViewGroup content = host.findViewById(android.R.id.content);
        // The guide event adds a second child view to the window's content frame.
        EventBus.getDefault().post(new FreeWifiGuideEvent());
        assertEquals(2, content.getChildCount());
        fragment.openGpsText.performClick();
        // The location prompt is a dialog whose confirm button opens the location settings for a
        // result.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否确认获取位置权限？", text(confirm.getWindow().getDecorView(), R.id.messageTv));
        confirm.findViewById(R.id.sureTv).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(host).getNextStartedActivityForResult().intent.getAction());
        fragment.openWifiText.performClick();
        // The same dialog object now shows the Wi-Fi prompt, and its confirm turns Wi-Fi on.
        assertEquals("是否确认打开WiFi功能？", text(confirm.getWindow().getDecorView(), R.id.messageTv));
        confirm.findViewById(R.id.sureTv).performClick();
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void theScanTheReceiverAndTheNetworkCallbackEndWithTheViewAndComeBackWithIt() throws Exception {
        start();
        // TestSupport's check is given the scan disposable, the receiver class and the network
        // callback, which must end with the view and come back when it is made again.
        TestSupport.wifiOnThenViewMadeAgain(fragment, () -> fragment.scanDisposable,
                WiFiListFragment.WifiBroadcastReceiver.class, fragment.networkCallback);
    }

    @Test
    public void passwordConnectThenFailedFreeConnectShowsTheFailDialog() throws Exception {
        start();
        // A continue event before any network is chosen ends quietly.
        EventBus.getDefault().post(new TaskContinueEvent(5000, GoldEvent.POSITION_WIFI_LIST, false));
        // EventBus logs a subscriber's exception at error level under its own tag, so no such log
        // means the event was handled without throwing.
        assertTrue(ShadowLog.getLogsForTag("EventBus").stream().noneMatch(log -> log.type == Log.ERROR));
        row("Cafe").performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        // Confirming with an empty password only shows a toast; the network is added once a
        // password is entered.
        input.findViewById(R.id.sureTv).performClick();
        assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
        ((EditText) input.findViewById(R.id.pwEditText)).setText("12345678");
        input.findViewById(R.id.sureTv).performClick();
        // The saved configuration stores the SSID in quotes.
        assertTrue(wifi.getConfiguredNetworks().stream().anyMatch(c -> "\"Cafe\"".equals(c.SSID)));
        EventBus.getDefault().post(new TaskContinueEvent(5000, GoldEvent.POSITION_WIFI_LIST, false));
        // Sixteen seconds of looper time let the free connect fail, after which the fail dialog
        // shows and "Cafe" is in the history.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertTrue(fragment.freeFailDialog.isShowing());
        assertTrue(fragment.historyDb.exists("Cafe"));
    }

    @Test
    public void storageGrantRunsThePendingAction() throws Exception {
        start();
        // A one-element array lets the lambda record that it ran.
        boolean[] ran = {false};
        fragment.requestStoragePermissionThen(() -> {
            ran[0] = true;
            return null;
        });
        idle();
        ((AskPermissionDialog) fragment.getChildFragmentManager().findFragmentByTag(AskPermissionDialog.class.getName()))
                .getView().findViewById(R.id.tv_action_1).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        // Every requested permission is reported granted, which makes the fragment run the pending
        // action.
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(ran[0]);
    }
}
