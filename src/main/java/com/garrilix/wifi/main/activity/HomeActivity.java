package com.garrilix.wifi.main.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garrilix.wifi.bean.HomeViewPageEvent;
import com.garrilix.wifi.bean.TabConfigEvent;
import com.garrilix.wifi.main.view.tab.help.MainTabHelper;
import com.garrilix.wifi.main.view.tab.help.TabHelper;
import com.garrilix.wifi.tool.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * Home of the main edition (Hawk KEY_TO_MAIN_ACTIVITY other than 1): MainTabHelper's pages in one
 * container, switched by the bottom tab bar with the helper's titles and icons, as the tool
 * edition's MainActivity does. Starts with the default tabs and asks the server for the main tab
 * config (again on TabConfigEvent); a changed config rebuilds the tabs. HomeViewPageEvent selects
 * the tab of its page. Its fragments and views share the dialog and guide state below.
 */
public class HomeActivity extends MainActivity {

    /** Dialog up on the home pages: 3 sign-in, 4 a queued gold/reward dialog, 0 none. */
    public static int pageState;
    public static boolean isRequesting;
    public static boolean splashDone;
    /** Step of the new-user guide; the sign popup waits while it is not 0. */
    public static int guideStep;
    public static int loadFailCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        tabType = "main";
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /** The home shows no ad of its own that the draw widget would have to close. */
    @Override
    public TabHelper createTabHelper() {
        return new MainTabHelper(null);
    }

    @Override
    public List<Fragment> getPages() {
        return ((MainTabHelper) tabHelper).getFragments();
    }

    @Override
    public String[] getTabTexts() {
        return ((MainTabHelper) tabHelper).getTabTexts();
    }

    @Override
    public int[] getTabIcons(boolean selected) {
        MainTabHelper helper = (MainTabHelper) tabHelper;
        return selected ? helper.getSelectIcons() : helper.getNormalIcons();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabConfigEvent(TabConfigEvent event) {
        loadTabConfig();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeViewPageEvent(HomeViewPageEvent event) {
        selectTab(event.page);
    }
}
