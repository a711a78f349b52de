/*
 * Drives the tool edition's home screen under Robolectric by clicking its tabs, rows and dialogs,
 * then reading back view texts, started activities and services, and values kept in Hawk. Most
 * tests go through start, which builds MainActivity and switches to one tab, and input, which
 * fills a row's entry dialog. Tests that call server.start get the app config, the tab list and
 * the settings rows from the TestSupport.Server rule, whose content can be edited before the
 * activity asks for it. Those answers arrive on ServerRequest.EXECUTOR threads, so such tests poll
 * with waitFor instead of only idling the main looper.
 */
package com.garrilix.wifi.tool.activity;

import static com.garrilix.TestSupport.text;
import static com.garrilix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garrilix.TestSupport;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.TabBean;
import com.garrilix.wifi.bean.TabConfigList;
import com.garrilix.wifi.consdef.ServerConfig;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.main.activity.FloatingBallSettingActivity;
import com.garrilix.wifi.main.activity.InnerSplashActivity;
import com.garrilix.wifi.main.activity.UserSettingActivity;
import com.garrilix.wifi.main.model.AppConfig;
import com.garrilix.wifi.main.model.ServerRequest;
import com.garrilix.wifi.main.view.tab.help.ToolTabHelper;
import com.garrilix.wifi.tool.fragment.HealthyToolFragment;
import com.garrilix.wifi.tool.fragment.ToolUserFragment;
import com.garrilix.wifi.utils.UserManager;
import com.garrilix.wifi.v.sample.SetMobileFlowActivity;
import com.garrilix.wifi.v.sample.ToolSettingActivity;
import com.garrilix.wifi.vfun.fragment.VfunFragments;
import com.garrilix.wifi.web.WebViewActivity;
import com.google.gson.JsonParser;
import com.orhanobut.hawk.Hawk;
import com.today.step.lib.TodayStepService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The tool edition's home and its three tabs, driven through their views. The
 * step service is the real TodayStepService, bound through pom.xml's -Drobolectric.bindRealServices.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Rule-managed test server; it is only used by the tests that call server.start, and the other
     * tests see the pages the app shows without it.
     */
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    /**
     * setup runs create, start and resume, so the fragments exist before the tab child is clicked;
     * idling the main looper afterwards lets the tab switch and its fragment transaction finish
     * before the caller reads any view.
     */
    private MainActivity start(int tab) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.tabLay.getChildAt(tab).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Opens the input dialog of a row, types the value and presses OK. */
    private static Dialog input(View page, int row, String value) {
        // Clicking the row opens its entry dialog, which becomes the latest dialog. The dialog is
        // returned so that the caller can check whether it stayed open after OK.
        page.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.content_edt)).setText(value);
        dialog.findViewById(R.id.btn_ok).performClick();
        return dialog;
    }

    @Test
    public void homeTabShowsTheStepServiceCountAgainstTheTarget() {
        // Notifications are turned off here so that the started step service's enableNotification
        // extra can be checked as false.
        Hawk.put("KEY_SHOW_NOTIFICATION_BAR", false);
        // Seeds the step store under today's date in yyyyMMdd form with 1234 steps; the page shows
        // them against the 5000 target, so 5000 - 1234 = 3766 steps remain.
        RuntimeEnvironment.getApplication().getSharedPreferences("today_step", Context.MODE_PRIVATE).edit()
                .putString("day", new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()))
                .putInt("steps", 1234).commit();
        MainActivity activity = start(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < activity.tabLay.getChildCount(); i++) {
            titles.add(((TextView) activity.tabLay.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("首页", "健康评估", "设置"), titles);
        View page = activity.fragments.get(0).getView();
        assertEquals("1234", text(page, R.id.progress_percent));
        assertEquals("1234/5000", text(page, R.id.progress_number));
        assertEquals("距离目标还差3766步", text(page, R.id.mubiao_step));
        // Reading the extra with a default of true makes the check fail if the extra is missing.
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(TodayStepService.class.getName(), service.getComponent().getClassName());
        assertFalse(service.getBooleanExtra("enableNotification", true));

        // Built again (detached and attached), the page keeps its one connection; removed, it unbinds it.
        Fragment home = activity.fragments.get(0);
        // Rebuilding the view must neither add a second binding nor lose the count, and removing
        // the fragment must leave no bound connection.
        TestSupport.remakeView(home);
        assertEquals("1234/5000", text(home.getView(), R.id.progress_number));
        activity.getSupportFragmentManager().beginTransaction().remove(home).commitNow();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void targetPickedOnTheTargetScreenIsStoredAndShownOnReturn() {
        MainActivity activity = start(0);
        View page = activity.fragments.get(0).getView();
        // Clicking the remaining-steps text is expected to start ToolSetTargetActivity for a
        // result.
        page.findViewById(R.id.mubiao_step).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ToolSetTargetActivity.class.getName(), pick.getComponent().getClassName());
        // The target screen is built from the captured intent. Picking its third row must finish
        // it and store a value whose prefix is 8000.
        Activity target = Robolectric.buildActivity(ToolSetTargetActivity.class, pick).setup().get();
        ListView list = target.findViewById(R.id.targetList);
        shadowOf(list).performItemClick(2);
        assertTrue(target.isFinishing());
        assertTrue(Hawk.get("KEY_TOOL_TARGET_STEP", "").startsWith("8000_"));
        // The result is handed back to the home activity by hand. The 300 ms idle advances the
        // main looper's clock, so work posted with a delay of up to that long also runs. No steps
        // were seeded in this test, so the progress reads 0/8000.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("每日目标：8000", text(page, R.id.bdsjh_coin_tv));
        assertEquals("0/8000", text(page, R.id.progress_number));
    }

    @Test
    public void reportOpensWithTheEnteredValuesAndShowsTheBmi() {
        MainActivity activity = start(1);
        View page = activity.fragments.get(1).getView();
        // With nothing entered, the report is refused with a toast and no screen is started.
        page.findViewById(R.id.check_report).performClick();
        assertEquals("请输入必要的数据...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The age is taken only as a whole number.
        Dialog dialog = input(page, R.id.age_rl, "2.5");
        assertEquals("输入你的年龄", text(dialog.getWindow().getDecorView(), R.id.tv_title));
        assertTrue(dialog.isShowing());
        input(page, R.id.age_rl, "30");
        assertFalse(dialog.isShowing());
        assertEquals("30岁", text(page, R.id.age_tv));
        assertEquals(30, ((HealthyToolFragment) activity.fragments.get(1)).age);
        input(page, R.id.height_rl, "175");
        input(page, R.id.weight_rl, "70");
        page.findViewById(R.id.female_btn).performClick();
        page.findViewById(R.id.check_report).performClick();
        Intent report = shadowOf(activity).getNextStartedActivity();
        // Female is sent as sex 0; the default of 1 makes a missing extra fail the check.
        assertEquals(0, report.getIntExtra("sex", 1));
        Activity screen = Robolectric.buildActivity(ToolReportActivity.class, report).setup().get();
        assertEquals("女  30岁  175cm  70Kg", text(screen.getWindow().getDecorView(), R.id.info_tv));
        // BMI is 70 / (1.75 × 1.75) = 70 / 3.0625 ≈ 22.86, shown with one decimal as 22.9.
        assertEquals("22.9", text(screen.getWindow().getDecorView(), R.id.bmi_tv));
        assertEquals("正常", text(screen.getWindow().getDecorView(), R.id.bmi_level_tv));
    }

    @Test
    public void settingsRowsOpenTheirScreens() throws Exception {
        server.start();
        MainActivity activity = start(2);
        ToolUserFragment fragment = (ToolUserFragment) activity.fragments.get(2);
        // The rows come from the test server on a background thread, so the test polls until at
        // least one row is added.
        waitFor(() -> fragment.taskLayout.getChildCount() != 0);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < fragment.taskLayout.getChildCount(); i++) {
            rows.add(text(fragment.taskLayout.getChildAt(i), R.id.bar_left_tv));
        }
        assertEquals(Arrays.asList("检查更新", "当前版本", "套餐设置", "用户协议", "隐私政策", "账号管理"), rows);
        assertEquals("v1.0.0", text(fragment.taskLayout.getChildAt(1), R.id.bar_right_tv));
        // Row order, as asserted above: 0 is check for update, 2 is plan setup, 3 is the user
        // agreement and 5 is account management. Row 4 is not clicked.
        fragment.taskLayout.getChildAt(0).performClick();
        assertEquals("没有新版本", ShadowToast.getTextOfLatestToast());
        fragment.taskLayout.getChildAt(2).performClick();
        assertEquals(SetMobileFlowActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        fragment.taskLayout.getChildAt(3).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("Url").endsWith("/h5/agreement"));
        fragment.getView().findViewById(R.id.homeMeSetIv).performClick();
        assertEquals(ToolSettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The account row opens the user screen with isTool set. Logging out there empties the
        // user id that the screen showed.
        fragment.taskLayout.getChildAt(5).performClick();
        Intent account = shadowOf(activity).getNextStartedActivity();
        assertTrue(account.getBooleanExtra("isTool", false));
        Activity user = Robolectric.buildActivity(UserSettingActivity.class, account).setup().get();
        assertEquals("ID:" + UserManager.getInstance().getUserId(), text(user.getWindow().getDecorView(), R.id.user_id_tv));
        user.findViewById(R.id.logout_tv).performClick();
        assertEquals("", UserManager.getInstance().getUserId());
    }

    @Test
    public void settingsRowsAnsweredAfterTheUserLeftAreDropped() throws Exception {
        server.start();
        // Gives the first entry of the settings features a notice before the app asks for them.
        server.content.getAsJsonObject("features").getAsJsonArray("2").get(0).getAsJsonObject()
                .addProperty("notice", "新版本");
        ThreadPoolExecutor requests = (ThreadPoolExecutor) ServerRequest.EXECUTOR;
        ActivityController<MainActivity> controller;
        // The server (it answers one request at a time) answers the start's three requests, the
        // app config, the tabs and the settings rows, only once the user has left.
        synchronized (server) {
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            controller.get().tabLay.getChildAt(2).performClick();
            waitFor(() -> requests.getActiveCount() == 3);
            controller.pause().stop().destroy();
        }
        // After the monitor is released, the pool drains; idling the main looper then runs
        // anything the late answers posted, and the destroyed page must still have no rows.
        waitFor(() -> requests.getActiveCount() == 0);
        ShadowLooper.idleMainLooper();
        assertEquals(0, ((ToolUserFragment) controller.get().fragments.get(2)).taskLayout.getChildCount());
    }

    @Test
    public void settingScreenSwitchesTheStepNotification() {
        Activity activity = Robolectric.buildActivity(ToolSettingActivity.class).setup().get();
        assertEquals("v1.0.0", text(activity.getWindow().getDecorView(), R.id.version_tv));
        activity.findViewById(R.id.notification_switch).performClick();
        // The switch stores the flag as false; the default of true makes a missing key fail. It
        // also starts the step service again with notifications off.
        assertFalse(Hawk.get("KEY_SHOW_NOTIFICATION_BAR", true));
        assertFalse(shadowOf(activity).getNextStartedService().getBooleanExtra("enableNotification", true));
    }

    @Test
    public void dispatchOpensTheScreenOfAKnownPageKeyOnly() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Launching through DispatchActivity with the page key xfqSet must make it finish at once
        // and start the floating ball settings screen.
        DispatchActivity.launch(host, "xfqSet", "");
        Activity dispatch = Robolectric.buildActivity(DispatchActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertTrue(dispatch.isFinishing());
        Intent ball = shadowOf(dispatch).getNextStartedActivity();
        assertEquals(FloatingBallSettingActivity.class.getName(), ball.getComponent().getClassName());
        FloatingBallSettingActivity setting = Robolectric.buildActivity(FloatingBallSettingActivity.class, ball).setup().get();
        // Turning the switch on stores the flag and attaches the floating view to the window; the
        // looper idle lets the attach happen.
        setting.floatSwitch.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(Hawk.get("KEY_SHOW_FLOAT_BALL", false));
        assertTrue(setting.floatView.rootView.isAttachedToWindow());
        // An unknown page key still finishes the dispatcher, but nothing is started.
        Activity unknown = Robolectric.buildActivity(DispatchActivity.class,
                new Intent().putExtra("pageKey", "nothing")).setup().get();
        assertTrue(unknown.isFinishing());
        assertNull(shadowOf(unknown).getNextStartedActivity());
    }

    @Test
    public void serverToolTabConfigReplacesTheTabsAndItsPagesOpen() throws Exception {
        server.start();
        // Replaces the tool tab list on the server with two entries, so the activity's default
        // tabs must give way to exactly these two.
        server.content.getAsJsonObject("tabs").add("tool",
                new JsonParser().parse("[{\"id\": 16, \"name\": \"免费WiFi\"}, {\"id\": 12, \"name\": \"工具\"}]"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> activity.tabLay.getChildCount() == 2);
        assertEquals("免费WiFi", ((TextView) activity.tabLay.getChildAt(0)).getText().toString());
        activity.tabLay.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.fragments.get(1) instanceof VfunFragments && activity.fragments.get(1).isVisible());
    }

    @Test
    public void appConfigFromTheServerGivesTheAntiRubNetTutorialItsPage() throws Exception {
        server.start();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The course URL is filled in once the app config answer arrives. Only then does the
        // tutorial row know the page to open.
        waitFor(() -> AppConfig.config.getCourse_url() != null);
        InnerSplashActivity tools = Robolectric.buildActivity(InnerSplashActivity.class,
                new Intent().putExtra(InnerSplashActivity.EXTRA_TYPE, 11)).setup().get();
        tools.getSupportFragmentManager().findFragmentById(R.id.content).getView().findViewById(R.id.cengNetClassTv).performClick();
        String url = shadowOf(tools).getNextStartedActivity().getStringExtra("Url");
        assertEquals(ServerConfig.baseUrl + "/h5/fcw_course", url);
        // The URL is fetched from the test server itself, and the served page must carry the
        // tutorial heading.
        try (Scanner page = new Scanner(new URL(url).openStream(), "UTF-8")) {
            assertTrue(page.useDelimiter("\\A").next().contains("<h3>防蹭网教程</h3>"));
        }
    }

    @Test
    public void tabTitlesStayWithTheirPagesWhenConfigEntriesHaveNoPage() {
        TabConfigList config = new TabConfigList();
        // Only the entries with ids 15 and 11 are expected to have pages. The null entry and the
        // entries without a page are skipped, and each title and icon stays paired with its page,
        // so 2 fragments, their 2 titles and 2 icons remain.
        config.list = new ArrayList<>(Arrays.asList(tab(1, "a"), tab(15, "附近"), null, tab(7, "b"), tab(11, "热点")));
        ToolTabHelper helper = new ToolTabHelper();
        helper.setTabConfig(config);
        assertEquals(2, helper.getFragments().size());
        assertEquals(Arrays.asList("附近", "热点"), Arrays.asList(helper.getTabTexts()));
        assertEquals(2, helper.getSelectIcons().length);

        // No entry with a page: the default tabs
        config.list = new ArrayList<>(Arrays.asList(tab(1, "a"), null));
        assertEquals(3, helper.getFragments().size());
        assertEquals(Arrays.asList("首页", "健康评估", "设置"), Arrays.asList(helper.getTabTexts()));
    }

    /**
     * Builds a tab entry with only an id and a name set.
     */
    private static TabBean tab(int id, String name) {
        TabBean bean = new TabBean();
        bean.id = id;
        bean.name = name;
        return bean;
    }
}
