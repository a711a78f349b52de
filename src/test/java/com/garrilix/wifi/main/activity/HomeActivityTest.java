/*
 * Drives HomeActivity under Robolectric through the TestSupport rules. It covers the launcher's
 * hand-over, the three built-in tabs when no tab config arrives, tabs rebuilt from the server's
 * config, and how MainTabHelper pairs titles with pages. It also covers the charging home shown
 * for tab id 17. Titles are read from the children of tabLay and pages from the activity's
 * fragments list, and the assertions expect both to match index for index. When a test needs
 * config, it starts the server rule before the activity and then polls with waitFor or waitForTime
 * until the asynchronous answer reaches the views.
 */
package com.garrilix.wifi.main.activity;

import static com.garrilix.TestSupport.laidOut;
import static com.garrilix.TestSupport.waitFor;
import static com.garrilix.TestSupport.waitForTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garrilix.TestSupport;
import com.google.gson.JsonParser;

import com.garrilix.wifi.bean.TabBean;
import com.garrilix.wifi.bean.TabConfigList;
import com.garrilix.wifi.R;
import com.garrilix.wifi.consdef.ServerConfig;
import com.garrilix.wifi.dialog.fragment.RewardDialog;
import com.garrilix.wifi.main.fragment.HomeMainFragment;
import com.garrilix.wifi.main.fragment.HomeNetChangeFragment;
import com.garrilix.wifi.main.fragment.MainFragments;
import com.garrilix.wifi.main.fragment.ShortcutFragments;
import com.garrilix.wifi.main.view.tab.help.MainTabHelper;
import com.garrilix.wifi.sample.fragment.WiFiListFreeNearFragment;
import com.garrilix.wifi.tool.activity.MainActivity;
import com.orhanobut.hawk.Hawk;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main edition's start and its tab host (HomeActivity with MainTabHelper's pages). */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Rule
    public final TestSupport.Activities activities = new TestSupport.Activities();
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    /**
     * Collects the titles in display order by casting each child of tabLay to TextView, so a child
     * that is not a TextView would fail the test with a ClassCastException.
     */
    private static List<String> titles(HomeActivity activity) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < activity.tabLay.getChildCount(); i++) {
            titles.add(((TextView) activity.tabLay.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    @Test
    public void launcherHandsOverToTheMainEditionsHome() {
        // With KEY_TO_MAIN_ACTIVITY stored as 2, the launcher is expected to start HomeActivity
        // and finish itself rather than show its own screen.
        Hawk.put("KEY_TO_MAIN_ACTIVITY", 2);
        MainActivity launcher = activities.start(MainActivity.class);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void defaultTabsHostTheHomeAndTheIdiomGame() {
        // Requests go to a local port where no server is started, so no tab config arrives and the
        // activity keeps its built-in tabs.
        ServerConfig.baseUrl = "http://127.0.0.1:1";
        HomeActivity activity = activities.start(HomeActivity.class);
        assertEquals(Arrays.asList("连WiFi", "上网赚", "猜成语"), titles(activity));
        assertTrue(activity.fragments.get(0) instanceof HomeMainFragment);
        assertTrue(activity.fragments.get(0).isVisible());

        // Tapping the third title switches pages; the assertions that follow check that the home
        // page is hidden and not merely covered.
        activity.tabLay.getChildAt(2).performClick();
        MainFragments game = (MainFragments) activity.fragments.get(2);
        assertTrue(game.isVisible() && !activity.fragments.get(0).isVisible());
        // BaseFragment dispatched the switch: the game page is visible to the user, the home page not
        assertTrue(game.isVisibleToUser && !((HomeMainFragment) activity.fragments.get(0)).isVisibleToUser);
        // First idiom 守株待兔: the hidden 株 is the first of the four choices.
        assertEquals("守□待兔", game.idiomTv.getText().toString());
        // The first choice is the correct character, so tapping it fills the blank in the idiom
        // text.
        game.choiceLay.getChildAt(0).performClick();
        assertEquals("守株待兔", game.idiomTv.getText().toString());
    }

    @Test
    public void serverTabConfigRebuildsTheTabs() throws Exception {
        // The server must be running before the activity starts, because the activity asks for the
        // tab config while it is starting.
        server.start();
        HomeActivity activity = activities.start(HomeActivity.class);
        // The config answer arrives asynchronously and replaces the default titles, so the test
        // polls until the first title changes.
        waitFor(() -> "首页".equals(titles(activity).get(0)));
        assertEquals(Arrays.asList("首页", "免费WiFi", "工具"), titles(activity));
        assertTrue(activity.fragments.get(1) instanceof WiFiListFreeNearFragment);
    }

    @Test
    public void configEntriesWithoutAPageLeaveTitlesInStepWithPages() {
        TabConfigList config = new TabConfigList();
        config.list = new ArrayList<>();
        // Entries arrive in the order 18, 19, 6. The assertions show that 19 yields no page and is
        // dropped, so only two titles remain. Id 6 supplies the ShortcutFragments page at index 1.
        for (int id : new int[]{18, 19, 6}) {
            TabBean tab = new TabBean();
            tab.id = id;
            tab.name = "t" + id;
            config.list.add(tab);
        }
        // A null argument is enough here because only setTabConfig and the getters are exercised.
        MainTabHelper helper = new MainTabHelper(null);
        helper.setTabConfig(config);
        assertTrue(helper.getFragments().get(1) instanceof ShortcutFragments);
        assertEquals(Arrays.asList("t18", "t6"), Arrays.asList(helper.getTabTexts()));
        assertEquals(2, helper.getSelectIcons().length);

        // No entry with a page: the default tabs
        config.list.set(0, null);
        config.list.set(1, null);
        assertEquals(3, helper.getFragments().size());
        assertEquals(Arrays.asList("连WiFi", "上网赚", "猜成语"), Arrays.asList(helper.getTabTexts()));
    }

    /** Starts the main edition whose server tab config holds only the charging home (id 17). */
    private HomeNetChangeFragment chargingHome() throws Exception {
        server.start();
        // Replaces the server's main tab list with a single entry for id 17 before the activity
        // asks for it.
        server.content.getAsJsonObject("tabs").add("main", new JsonParser().parse("[{\"id\": 17, \"name\": \"充电\"}]"));
        HomeActivity activity = activities.start(HomeActivity.class);
        waitForTime(() -> titles(activity).equals(Arrays.asList("充电")));
        HomeNetChangeFragment home = (HomeNetChangeFragment) activity.fragments.get(0);
        // The fragment's view and its list fill in later than the tab title, so this second wait
        // is needed before any row can be read.
        waitForTime(() -> home.getView() != null && list(home).getAdapter().getItemCount() > 0);
        return home;
    }

    /** The charging home's list, laid out whole so that every row is bound. */
    private static RecyclerView list(HomeNetChangeFragment home) {
        return laidOut(home.getView().findViewById(R.id.recycler_view));
    }

    /** The button of the task row with this title. */
    private static TextView taskButton(HomeNetChangeFragment home, String title) {
        RecyclerView list = list(home);
        // Only children that are laid out are searched, which is why list() lays the list out
        // whole first. A missing row fails with the wanted title in the message.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView titleTv = list.getChildAt(i).findViewById(R.id.titleTv);
            if (titleTv != null && title.equals(titleTv.getText().toString())) {
                return list.getChildAt(i).findViewById(R.id.btnTv);
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void tabId17ShowsTheChargingHomeWhichFollowsTheBatteryAndPaysAClaimedTask() throws Exception {
        HomeNetChangeFragment home = chargingHome();
        // A level of 50 on a scale of 100 is shown as 50%. The broadcast is sticky, so a receiver
        // that registers later still gets it. Idling the main looper delivers it to the receiver
        // before the tips text is read.
        home.getActivity().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100));
        ShadowLooper.idleMainLooper();
        // The battery tips live in the header, which is the list's first child.
        TextView battery = list(home).getChildAt(0).findViewById(R.id.battery_change_tips);
        assertEquals("正在快速充电：50%", battery.getText().toString());

        taskButton(home, "试玩小游戏").performClick();
        // The reward dialog is added to the fragment's child manager under the fragment's own tag,
        // so the test polls that tag until the claim's answer arrives.
        waitForTime(() -> home.getChildFragmentManager().findFragmentByTag(home.tag) != null);
        RewardDialog reward = (RewardDialog) home.getChildFragmentManager().findFragmentByTag(home.tag);
        assertEquals("+150金币", ((TextView) reward.getView().findViewById(R.id.contentTv)).getText().toString());
        // A new user holds 3000 gold, and the claimed task adds 150, giving 3150 on the server.
        assertEquals(3000 + 150, server.user().gold);
    }

    @Test
    public void chargingHomeCountsATasksWaitDown() throws Exception {
        HomeNetChangeFragment home = chargingHome();
        TextView wait = taskButton(home, "流量奖励视频");
        // A task that must still wait shows a disabled button with a count such as 30秒.
        assertTrue(!wait.isEnabled() && wait.getText().toString().matches("\\d+秒"));
        int first = Integer.parseInt(wait.getText().toString().replace("秒", ""));
        // The button is looked up again on every poll because rebinding may replace the row view.
        // The wait ends once the number drops below the first reading, for example from 30 to 29.
        waitForTime(() -> Integer.parseInt(taskButton(home, "流量奖励视频").getText().toString().replace("秒", "")) < first);
    }
}
