/*
 * Runs the step home (HomeMainFragment) and the Wi-Fi home (HomeWifiFragment) inside a
 * HomeActivity that setUp starts with no reachable server. It covers reward dialog queueing,
 * event-driven dialogs, the tool row, overlay and location permission flows, and Wi-Fi connection
 * dialogs. wifiHome() swaps the first tab for id 1 through the activity's tabHelper and initTabs.
 * dialog() idles the main looper and then finds a dialog by tag in a fragment's child manager.
 * tearDown unregisters the test from EventBus and resets the static HomeActivity.pageState, since
 * both outlive a single test.
 */
package com.garrilix.wifi.main.fragment;

import android.app.Activity;
import org.junit.After;
import static com.garrilix.TestSupport.laidOut;
import static com.garrilix.TestSupport.text;
import static com.garrilix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.garrilix.TestSupport;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.FloatWindowEvent;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.HelpEvent;
import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.bean.ShowCountDownDialogEvent;
import com.garrilix.wifi.bean.TabBean;
import com.garrilix.wifi.bean.TabConfigList;
import com.garrilix.wifi.bean.YunDongEvent;
import com.garrilix.wifi.consdef.ServerConfig;
import com.garrilix.wifi.dialog.BaseDialog;
import com.garrilix.wifi.dialog.fragment.GoldDialog;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.main.activity.InnerSplashActivity;
import com.garrilix.wifi.utils.ConfigUtils;
import com.garrilix.wifi.v.sample.bean.AccessPoint;
import com.garrilix.wifi.v.sample.utils.WiFiListHelper;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The two home tabs inside HomeActivity: the step home and the Wi-Fi home (tab id 1). */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentsTest {
    @Rule
    public final TestSupport.Activities activities = new TestSupport.Activities();
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    @After
    public void tearDown() {
        // Only the reward test registers, so the check avoids unregistering a subscriber that was
        // never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        HomeActivity.pageState = 0;
    }

    private HomeActivity activity;
    private HomeMainFragment home;
    /**
     * Collects every RefreshHomeEvent seen while this test is registered, so the number of
     * refreshes can be counted.
     */
    private final List<Object> refreshes = new ArrayList<>();

    @Subscribe
    public void onRefresh(RefreshHomeEvent event) {
        refreshes.add(event);
    }

    @Before
    public void setUp() {
        // Requests go to a local port with no server started, so the home lists fall back to what
        // needs no answer.
        ServerConfig.baseUrl = "http://127.0.0.1:1";
        activity = activities.start(HomeActivity.class);
        home = (HomeMainFragment) activity.fragments.get(0);
    }

    /**
     * A single config entry with id 1 and no name; initTabs rebuilds the pages so index 0 becomes
     * the Wi-Fi home.
     */
    private HomeWifiFragment wifiHome() {
        TabConfigList config = new TabConfigList();
        config.list = new ArrayList<>();
        config.list.add(new TabBean());
        config.list.get(0).id = 1;
        activity.tabHelper.setTabConfig(config);
        activity.initTabs();
        return (HomeWifiFragment) activity.fragments.get(0);
    }

    private static BaseDialog dialog(android.support.v4.app.Fragment host, String tag) {
        // Dialog fragments are committed asynchronously, so the main looper is idled before the
        // lookup by tag.
        ShadowLooper.idleMainLooper();
        return (BaseDialog) host.getChildFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void rewardDialogsQueueAndShowOneAtATime() {
        EventBus.getDefault().register(this);
        // Two rewards arrive back to back. The first shows at once under the tag HomeStepFragment
        // and sets pageState to 4, while the second waits until the first is closed.
        home.onTaskReward(10);
        home.onRewardGold(20);
        BaseDialog first = dialog(home, "HomeStepFragment");
        assertEquals("+10金币", text(first, R.id.contentTv));
        assertEquals(4, HomeActivity.pageState);
        first.getView().findViewById(R.id.btnTv).performClick();
        BaseDialog second = dialog(home, "HomeStepFragment");
        assertEquals("+20金币", text(second, R.id.contentTv));
        second.getView().findViewById(R.id.btnTv).performClick();
        // After the last dialog closes and 300 ms pass, pageState is back to 0 and exactly one
        // home refresh has been posted.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(0, HomeActivity.pageState);
        assertEquals(1, refreshes.size());
    }

    @Test
    public void toolImageRowOpensTheSplash() throws Exception {
        server.start();
        EventBus.getDefault().post(new RefreshHomeEvent(true, RefreshHomeEvent.POSITION_HOME_MAIN));
        RecyclerView list = home.getView().findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() >= 2);
        // The row at position 1 is the tool image; tapping it opens InnerSplashActivity with type
        // 5.
        laidOut(list).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent splash = shadowOf(activity).getNextStartedActivity();
        assertEquals(InnerSplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals(5, splash.getIntExtra(InnerSplashActivity.EXTRA_TYPE, 0));
    }

    @Test
    public void floatButtonAsksForTheOverlayPermission() {
        ShadowSettings.setCanDrawOverlays(false);
        EventBus.getDefault().post(new FloatWindowEvent());
        dialog(home, "RequestFloatPermissionDialog").getView().findViewById(R.id.btnTv).performClick();
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, started.intent.getAction());
        // A fragment's request code is started with the fragment's index packed into the high
        // bits, so only the low 16 bits are compared with 11.
        assertEquals(11, started.requestCode & 0xffff);
    }

    @Test
    public void homeEventsOpenTheirDialogs() {
        EventBus.getDefault().post(new HelpEvent(2));
        assertNotNull(dialog(home, "HelpDialog"));
        EventBus.getDefault().post(new ShowCountDownDialogEvent(true, 5, "video"));
        // The countdown dialog puts the event's 5 seconds into its text.
        assertEquals("5秒后可再次领取", text(dialog(home, "CountDownFragment"), R.id.contentTv));
        EventBus.getDefault().post(new YunDongEvent(false, YunDongEvent.POSITION_RED, "t1"));
        assertNotNull(dialog(home, "YunDongRedDialogFragment"));
        GoldEvent gold = new GoldEvent(true, GoldEvent.POSITION_HOME, "daily");
        gold.taskId = "daily_video";
        EventBus.getDefault().post(gold);
        // The task id on the GoldEvent is carried over to the GoldDialog that the event opens.
        assertEquals("daily_video", ((GoldDialog) dialog(home, "HomeStepFragment")).taskId);
    }

    @Test
    public void interstitialShownIsRememberedForTheDay() {
        home.showInterstitialAd();
        ShadowLooper.idleMainLooper();
        // Showing the interstitial stores today's date under KEY_STEP_CHAPING.
        assertEquals(ConfigUtils.getTodayDate(), Hawk.get("KEY_STEP_CHAPING"));
    }

    @Test
    public void securedWifiAsksForItsPasswordThenConnects() {
        HomeWifiFragment wifi = wifiHome();
        // The fourth argument is the only difference from the free network test below; false here
        // leads to the password dialog.
        wifi.onWifiItemClick(new AccessPoint("Office", -50, true, false, 0, 0), 0, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Office", text(dialog.getWindow().getDecorView(), R.id.titleTv));
        dialog.findViewById(R.id.sureTv).performClick();
        // An empty password is refused with a toast, and the dialog stays open for a second try.
        assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.pwEditText)).setText("12345678");
        dialog.findViewById(R.id.sureTv).performClick();
        WifiManager manager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // Android stores SSIDs wrapped in double quotes, so the configured network reads "Office"
        // with its quotes.
        assertEquals("\"Office\"", manager.getConfiguredNetworks().get(0).SSID);
        assertNotNull(dialog(wifi, "HomeNetSpeedFragment"));
    }

    @Test
    public void freeWifiOffersAFreeConnectionOrThePassword() {
        HomeWifiFragment wifi = wifiHome();
        wifi.onWifiItemClick(new AccessPoint("Free", -50, true, true, 0, 0), 0, null);
        // The speed dialog's otherTv falls back to the password dialog for the same network.
        dialog(wifi, "HomeNetSpeedFragment").getView().findViewById(R.id.otherTv).performClick();
        assertEquals("Free", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.titleTv));
    }

    @Test
    public void scanWithLocationOffOpensTheLocationSettingsAndTellsWhyOnReturn() {
        HomeWifiFragment wifi = wifiHome();
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        wifi.showPermissionGuide(2, null);
        IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        // Coming back from settings with location still off shows a toast that explains why no
        // Wi-Fi list can be read.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals("定位功能不开启，无法获取WiFi信息！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lostAccessPointEndsWithAToastNotACrash() {
        HomeWifiFragment wifi = wifiHome();
        wifi.wifiListHelper = new WiFiListHelper(activity, null);
        wifi.wifiListHelper.accessPoints.add(new AccessPoint("Office", -50, true, false, 0, 0));
        // The helper holds an access point that no longer matches a live scan. startConnecting
        // must then end in a toast rather than an exception.
        wifi.startConnecting();
        assertEquals("当前WiFi信息已失效！", ShadowToast.getTextOfLatestToast());
    }
}
