/*
 * Drives DetectActivity under Robolectric with a faked Wi-Fi connection named "home" and reads
 * results from the view of the fragment in R.id.content. connect() stubs the shadow connectivity
 * and Wi-Fi managers, and idle() and idleUntilResult() advance the main looper's clock so the
 * timed detection steps run. Two tests cover the tool and main editions, one rebuilds the tool
 * page's view and compares receiver counts, and the last calls DetectPresenter's static checks
 * directly. tearDown clears a static ad flag and destroys any built activity so no state carries
 * into the next test.
 */
package com.garrilix.wifi.s.activity;

import static com.garrilix.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.TestSupport;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.WiFiSafeBean;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.s.fragment.SFragments;
import com.garrilix.wifi.tool.fragment.WifiDetectFragment;
import com.garrilix.wifi.tool.presenter.DetectPresenter;
import com.garrilix.wifi.utils.db.RepairRecordDb;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetectActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    public static class VideoClosed {
        public final List<Integer> positions = new ArrayList<>();

        @Subscribe
        public void on(CloseFullScreenVideoEvent event) {
            positions.add(event.getPosition());
        }
    }

    private ActivityController<DetectActivity> controller;

    @After
    public void tearDown() {
        // The flag is static, so without this reset the value set by the main-edition test would
        // carry into later tests.
        AppApplication.isCloseAllAd = false;
        if (controller != null) {
            // A test that fails before building leaves controller null; otherwise the activity
            // goes through pause, stop and destroy.
            controller.pause().stop().destroy();
        }
    }

    /** Connects Wi-Fi "home" whose scan shows these capabilities and whose network has these. */
    private void connect(String scanCaps, int... capabilities) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The same CONNECTED Wi-Fi info is set both for TYPE_WIFI and as the active network.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        NetworkCapabilities network = ShadowNetworkCapabilities.newInstance();
        shadowOf(network).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        for (int capability : capabilities) {
            shadowOf(network).addCapability(capability);
        }
        // The capabilities are attached to network 1, and checkWifi judges items 1 and 2 by them,
        // as the last test shows.
        shadowOf(cm).setNetworkCapabilities(ShadowNetwork.newInstance(1), network);
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("home");
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        shadowOf(info).setRssi(-50);
        shadowOf(wm).setConnectionInfo(info);
        // The scan result carries the same SSID and BSSID as the connection info, so it can be
        // matched to the connected network; scanCaps then decides the encryption verdict, where
        // "[ESS]" alone counts as not encrypted.
        ScanResult result = new ScanResult();
        result.SSID = "home";
        result.BSSID = "00:11:22:33:44:55";
        result.capabilities = scanCaps;
        shadowOf(wm).setScanResults(Collections.singletonList(result));
    }

    private static void idle(int seconds) {
        // idleFor moves the fake clock forward and runs every main-looper task that falls due in
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Idles until the result title reads the text (a detection takes 3..8 s). */
    private static void idleUntilResult(View root, String result) {
        TextView finishTopTv = root.findViewById(R.id.finishTopTv);
        // Polls in one-second steps up to 20 times, enough for a 3 to 8 s detection. The loop
        // stops early once the title is shown and matches, and if it never does, the assert
        // reports the text actually shown.
        for (int i = 0; i < 20 && !(finishTopTv.isShown() && result.contentEquals(finishTopTv.getText())); i++) {
            idle(1);
        }
        assertEquals(result, finishTopTv.getText().toString());
    }

    @Test
    public void toolEditionFindsOpenWifiUnsafeOptimisesItThenClosesOnResult() {
        connect("[ESS]", NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // With the IsWiFiGuide extra the activity hosts a WifiDetectFragment.
        Intent intent = new Intent(app, DetectActivity.class).putExtra("IsWiFiGuide", true);
        controller = Robolectric.buildActivity(DetectActivity.class, intent).setup();
        DetectActivity activity = controller.get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(fragment instanceof WifiDetectFragment);
        // The fragment's view is a FrameLayout wrapping the page, so the ids are looked up in its
        // first child.
        View root = ((FrameLayout) fragment.getView()).getChildAt(0);
        assertEquals(View.VISIBLE, root.findViewById(R.id.wifiLay).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.no_wifi_lay).getVisibility());

        // The scan reports "[ESS]", so of the 3 checks the encryption one fails, giving 1 hazard
        // in the state text.
        idleUntilResult(root, "存在安全隐患");
        assertEquals("经过3项安全监测，该网络发现1处安全隐患请谨慎上网", text(root, R.id.checkStateTv));
        // The result button stays disabled while the countdown runs, and back pressed during it
        // does not finish the activity.
        assertFalse(root.findViewById(R.id.checkResultTv).isEnabled());
        assertNotNull(fragment.getChildFragmentManager().findFragmentById(R.id.news_frame));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // The countdown clicks "立即优化": the network is recorded as repaired and checked again,
        // and the tips for the video come up meanwhile.
        idle(5);
        assertTrue(new RepairRecordDb(activity).isRepaired("\"home\""));
        assertNotNull(fragment.getChildFragmentManager().findFragmentByTag("showTipsDialog"));
        idleUntilResult(root, "安全WiFi");
        // After the repair the second detection finds the network safe; back then finishes the
        // activity.
        assertEquals("立即上网", text(root, R.id.checkResultTv));
        idle(1);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mainEditionShowsTipsThenVideoRedetectsOnRefreshAndFollowsWifi() {
        // Value 2 under this Hawk key, with all ads closed, leads the activity to host SFragments.
        Hawk.put("KEY_TO_MAIN_ACTIVITY", 2);
        AppApplication.isCloseAllAd = true;
        connect("[WPA2-PSK-CCMP][ESS]", NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        VideoClosed closed = new VideoClosed();
        // The subscriber is registered before the confirm click and unregistered right after it,
        // so it only sees that click's event.
        EventBus.getDefault().register(closed);
        controller = Robolectric.buildActivity(DetectActivity.class).setup();
        DetectActivity activity = controller.get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(fragment instanceof SFragments);
        View root = ((FrameLayout) fragment.getView()).getChildAt(0);

        idleUntilResult(root, "安全WiFi");
        assertEquals("经过3项安全监测，该网络未发现安全隐患请放心上网", text(root, R.id.checkStateTv));
        // One more second lets the tips dialog appear after the result.
        idle(1);
        View confirm = fragment.getChildFragmentManager()
                .findFragmentByTag("showTipsDialog").getView().findViewById(R.id.confirmTv);
        confirm.performClick();
        EventBus.getDefault().unregister(closed);
        assertEquals(Collections.singletonList(CloseFullScreenVideoEvent.POSITION_NET_TJ), closed.positions);

        // Stopping and restarting starts a new detection, so the state text is back to the
        // in-progress line before start and resume run.
        controller.pause().stop().restart();
        assertEquals("正在进行安全检测...", text(root, R.id.checkStateTv));
        controller.start().resume();

        // A DISCONNECTED network broadcast makes the page show its no-Wi-Fi layout once a second
        // has passed.
        activity.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.DISCONNECTED)));
        idle(1);
        assertEquals(View.VISIBLE, root.findViewById(R.id.no_wifi_lay).getVisibility());
        // Wi-Fi switched on again (WifiStateMonitor's state 1): the result shows after 2 s.
        activity.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        idle(2);
        assertEquals(View.VISIBLE, root.findViewById(R.id.wifiLay).getVisibility());

        activity.onBackPressed();
        // In this edition back starts HomeActivity.
        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void toolEditionPageBuiltAgainAfterDetachAndAttachReleasesTheOldOne() {
        controller = Robolectric.buildActivity(DetectActivity.class).setup();
        DetectActivity activity = controller.get();
        // Receivers registered with the application before the view is remade; an equal count
        // afterwards shows each receiver the new view registers replaces one the old view dropped.
        int receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
        TestSupport.remakeView(activity.toolFragment);
        View root = ((FrameLayout) activity.toolFragment.getView()).getChildAt(0);
        // connect() is not called in this test, so the rebuilt page shows the no-Wi-Fi layout.
        assertEquals(View.VISIBLE, root.findViewById(R.id.no_wifi_lay).getVisibility());
        // the old view's Wi-Fi receivers went with it
        assertEquals(receivers, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
    }

    @Test
    public void verdictsFollowWhatAndroidTellsOfTheConnectedWifi() {
        // WPA2 with PSK or EAP and RSN with SAE count as encrypted; WEP and a bare "[ESS]" do not.
        assertTrue(DetectPresenter.isEncrypted("[WPA2-PSK-CCMP][ESS]"));
        assertTrue(DetectPresenter.isEncrypted("[RSN-SAE-CCMP][ESS]"));
        assertTrue(DetectPresenter.isEncrypted("[WPA2-EAP-CCMP][ESS]"));
        assertFalse(DetectPresenter.isEncrypted("[WEP][ESS]"));
        assertFalse(DetectPresenter.isEncrypted("[ESS]"));

        // WPA2, but behind a sign-in page without internet: encryption safe, the other two not.
        connect("[WPA2-PSK-CCMP][ESS]", NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL);
        // checkWifi returns three items: item 0 is the encryption verdict, items 1 and 2 follow
        // the network capabilities.
        List<WiFiSafeBean.SafeListBean> items = DetectPresenter.checkWifi(app);
        assertTrue(items.get(0).isStatus());
        assertFalse(items.get(1).isStatus());
        assertFalse(items.get(2).isStatus());

        // Nothing Android can tell (no matching scan, no capabilities): every check safe.
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wm).setScanResults(Collections.<ScanResult>emptyList());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With an empty scan list and null capabilities for network 1, checkWifi has nothing to go
        // on and marks each item safe.
        shadowOf(cm).setNetworkCapabilities(ShadowNetwork.newInstance(1), null);
        for (WiFiSafeBean.SafeListBean item : DetectPresenter.checkWifi(app)) {
            assertTrue(item.isStatus());
        }
    }
}
