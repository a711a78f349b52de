package com.garrilix.wifi.main.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeViewPageEvent;
import com.garrilix.wifi.bean.TabConfigEvent;
import com.garrilix.wifi.bean.TabConfigList;
import com.garrilix.wifi.listener.DataCallback;
import com.garrilix.wifi.main.model.ServerRequest;
import com.garrilix.wifi.main.view.tab.help.MainTabHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Home of the main edition (Hawk KEY_TO_MAIN_ACTIVITY other than 1): MainTabHelper's pages in one
 * container, switched by the bottom tab bar with the helper's titles and icons. Starts with the
 * default tabs and asks the server for the main tab config (again on TabConfigEvent); a changed
 * config rebuilds the tabs. HomeViewPageEvent selects the tab of its page. Its fragments and views
 * share the dialog and guide state below.
 */
public class HomeActivity extends BaseFragmentActivity implements View.OnClickListener {

    /** Dialog up on the home pages: 3 sign-in, 4 a queued gold/reward dialog, 0 none. */
    public static int pageState;
    public static boolean isRequesting;
    public static boolean splashDone;
    /** Step of the new-user guide; the sign popup waits while it is not 0. */
    public static int guideStep;
    public static int loadFailCount;

    public MainTabHelper tabHelper;
    public List<Fragment> fragments = new ArrayList<>();
    public LinearLayout tabLay;
    public int currentIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_main);
        tabLay = findViewById(R.id.tabLay);
        // The home shows no ad of its own that the draw widget would have to close.
        tabHelper = new MainTabHelper(null);
        tabHelper.setTabConfig(new TabConfigList());
        initTabs();
        EventBus.getDefault().register(this);
        loadTabConfig();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The tabs are built again on creation; restored pages would stay on top of them.
        outState.remove("android:support:fragments");
    }

    /** Builds the pages and the tab bar from the helper; the pages first, the titles and icons after. */
    public final void initTabs() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment.isAdded()) {
                transaction.remove(fragment);
            }
        }
        transaction.commitNowAllowingStateLoss();
        fragments = tabHelper.getFragments();
        String[] texts = tabHelper.getTabTexts();
        tabLay.removeAllViews();
        for (int i = 0; i < fragments.size(); i++) {
            TextView tab = new TextView(this);
            tab.setText(texts[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tab.setTag(i);
            tab.setOnClickListener(this);
            tabLay.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        currentIndex = -1;
        selectTab(0);
    }

    @Override
    public void onClick(View v) {
        selectTab((Integer) v.getTag());
    }

    /** Shows the page of the tab (added on its first selection) and marks its tab as selected. */
    public void selectTab(int index) {
        if (index == currentIndex || index < 0 || index >= fragments.size()) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentIndex >= 0) {
            transaction.hide(fragments.get(currentIndex));
        }
        Fragment fragment = fragments.get(index);
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.content, fragment);
        }
        transaction.commitNowAllowingStateLoss();
        currentIndex = index;
        int[] normalIcons = tabHelper.getNormalIcons();
        int[] selectIcons = tabHelper.getSelectIcons();
        for (int i = 0; i < tabLay.getChildCount(); i++) {
            TextView tab = (TextView) tabLay.getChildAt(i);
            boolean selected = i == index;
            tab.setCompoundDrawablesWithIntrinsicBounds(0, selected ? selectIcons[i] : normalIcons[i], 0, 0);
            tab.setTextColor(getResources().getColor(selected ? R.color.tool_tab_select : R.color.tool_tab_normal));
        }
        tabHelper.applyTopMargin();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabConfigEvent(TabConfigEvent event) {
        loadTabConfig();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeViewPageEvent(HomeViewPageEvent event) {
        selectTab(event.page);
    }

    /** Asks the server for the main tab config; a config that differs rebuilds the tabs. */
    public final void loadTabConfig() {
        ServerRequest.enqueue("/app/tabs",
                raw -> ServerRequest.GSON.fromJson(ServerRequest.data(raw), TabConfigList.class),
                new DataCallback<TabConfigList>() {
                    @Override
                    public void onSuccess(TabConfigList config, int type) {
                        if (!isFinishing() && !isDestroyed() && tabHelper.isTabChanged(config)) {
                            tabHelper.setTabConfig(config);
                            initTabs();
                        }
                    }

                    @Override
                    public void onError(String msg, int code) {
                    }
                }, "type", "main");
    }
}
