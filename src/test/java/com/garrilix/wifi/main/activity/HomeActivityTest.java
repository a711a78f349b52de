package com.garrilix.wifi.main.activity;

import android.app.Activity;
import org.robolectric.android.controller.ActivityController;
import org.junit.After;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.garrilix.wifi.bean.TabBean;
import com.garrilix.wifi.bean.TabConfigList;
import com.garrilix.wifi.consdef.ServerConfig;
import com.garrilix.wifi.main.fragment.HomeMainFragment;
import com.garrilix.wifi.main.fragment.MainFragments;
import com.garrilix.wifi.main.fragment.ShortcutFragments;
import com.garrilix.wifi.main.view.tab.help.MainTabHelper;
import com.garrilix.wifi.sample.fragment.WiFiListFreeNearFragment;
import com.garrilix.wifi.tool.activity.MainActivity;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.AppServer;

/** The main edition's start and its tab host (HomeActivity with MainTabHelper's pages). */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private final List<ActivityController<?>> started = new ArrayList<>();

    /** Starts the activity; tearDown destroys it so its fragments leave the shared EventBus. */
    private <T extends Activity> T start(Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        started.add(controller);
        return controller.get();
    }

    private final String baseUrl = ServerConfig.baseUrl;

    @After
    public void destroyStarted() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        ServerConfig.baseUrl = baseUrl;
    }


    private static List<String> titles(HomeActivity activity) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < activity.tabLay.getChildCount(); i++) {
            titles.add(((TextView) activity.tabLay.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    @Test
    public void launcherHandsOverToTheMainEditionsHome() {
        Hawk.put("KEY_TO_MAIN_ACTIVITY", 2);
        MainActivity launcher = start(MainActivity.class);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void defaultTabsHostTheHomeAndTheIdiomGame() {
        ServerConfig.baseUrl = "http://127.0.0.1:1";
        HomeActivity activity = start(HomeActivity.class);
        assertEquals(Arrays.asList("连WiFi", "上网赚", "猜成语"), titles(activity));
        assertTrue(activity.fragments.get(0) instanceof HomeMainFragment);
        assertTrue(activity.fragments.get(0).isVisible());

        activity.tabLay.getChildAt(2).performClick();
        MainFragments game = (MainFragments) activity.fragments.get(2);
        assertTrue(game.isVisible() && !activity.fragments.get(0).isVisible());
        // BaseFragment dispatched the switch: the game page is visible to the user, the home page not
        assertTrue(game.isVisibleToUser && !((HomeMainFragment) activity.fragments.get(0)).isVisibleToUser);
        // First idiom 守株待兔: the hidden 株 is the first of the four choices.
        assertEquals("守□待兔", game.idiomTv.getText().toString());
        game.choiceLay.getChildAt(0).performClick();
        assertEquals("守株待兔", game.idiomTv.getText().toString());
    }

    @Test
    public void serverTabConfigRebuildsTheTabs() throws Exception {
        AppServer server = new AppServer(AppServer.DEFAULT_DATA);
        ServerConfig.baseUrl = "http://127.0.0.1:" + server.start(0);
        try {
            HomeActivity activity = start(HomeActivity.class);
            for (int i = 0; i < 1000 && !"首页".equals(titles(activity).get(0)); i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(Arrays.asList("首页", "免费WiFi", "工具"), titles(activity));
            assertTrue(activity.fragments.get(1) instanceof WiFiListFreeNearFragment);
        } finally {
            server.stop();
        }
    }

    @Test
    public void configEntriesWithoutAPageLeaveTitlesInStepWithPages() {
        TabConfigList config = new TabConfigList();
        config.list = new ArrayList<>();
        for (int id : new int[]{18, 17, 6}) {
            TabBean tab = new TabBean();
            tab.id = id;
            tab.name = "t" + id;
            config.list.add(tab);
        }
        MainTabHelper helper = new MainTabHelper(null);
        helper.setTabConfig(config);
        assertTrue(helper.getFragments().get(1) instanceof ShortcutFragments);
        assertEquals(Arrays.asList("t18", "t6"), Arrays.asList(helper.getTabTexts()));
        assertEquals(2, helper.getSelectIcons().length);
    }
}
