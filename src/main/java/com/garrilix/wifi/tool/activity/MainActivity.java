package com.garrilix.wifi.tool.activity;

import android.content.Intent;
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
import com.garrilix.wifi.bean.TabConfigList;
import com.garrilix.wifi.listener.DataCallback;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.main.model.AppConfig;
import com.garrilix.wifi.main.model.ServerRequest;
import com.garrilix.wifi.main.view.tab.help.TabHelper;
import com.garrilix.wifi.main.view.tab.help.ToolTabHelper;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

/**
 * Home of the tool edition (the launcher): ToolTabHelper's pages in one container, switched by
 * the bottom tab bar with the helper's titles and icons. Starts with the default tabs and asks
 * the server for the tool tab config; a changed config rebuilds the tabs. Both editions ask for
 * the app config at their start, which replaces AppConfig.config. HomeActivity hosts the
 * main edition's tabs the same way through the helper hooks below.
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

    public TabHelper tabHelper;
    /** The type of this edition's tab config on the server. */
    public String tabType = "tool";
    public List<Fragment> fragments = new ArrayList<>();
    public LinearLayout tabLay;
    public int currentIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the launcher itself hands over, not HomeActivity built on it.
        if (getClass() == MainActivity.class && Hawk.get("KEY_TO_MAIN_ACTIVITY", 1) != 1) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_tool_main);
        tabLay = findViewById(R.id.tabLay);
        tabHelper = createTabHelper();
        // An empty config (no list yet) counts as changed once the server sends tabs.
        tabHelper.setTabConfig(new TabConfigList());
        loadAppConfig();
        initTabs();
        loadTabConfig();
    }

    public TabHelper createTabHelper() {
        return new ToolTabHelper();
    }

    /** The helper's pages, then their titles and icons, one per page. */
    public List<Fragment> getPages() {
        return ((ToolTabHelper) tabHelper).getFragments();
    }

    public String[] getTabTexts() {
        return ((ToolTabHelper) tabHelper).getTabTexts();
    }

    public int[] getTabIcons(boolean selected) {
        ToolTabHelper helper = (ToolTabHelper) tabHelper;
        return selected ? helper.getSelectIcons() : helper.getNormalIcons();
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
        fragments = getPages();
        String[] texts = getTabTexts();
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
        int[] normalIcons = getTabIcons(false);
        int[] selectIcons = getTabIcons(true);
        for (int i = 0; i < tabLay.getChildCount(); i++) {
            TextView tab = (TextView) tabLay.getChildAt(i);
            boolean selected = i == index;
            tab.setCompoundDrawablesWithIntrinsicBounds(0, selected ? selectIcons[i] : normalIcons[i], 0, 0);
            tab.setTextColor(getResources().getColor(selected ? R.color.tool_tab_select : R.color.tool_tab_normal));
        }
        tabHelper.applyTopMargin();
    }

    /** Asks the server for this edition's tab config; a config that differs rebuilds the tabs. */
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
                }, "type", tabType);
    }

    /** Asks the server for the app config; its answer replaces AppConfig.config. */
    public final void loadAppConfig() {
        ServerRequest.enqueue("/app/config",
                raw -> ServerRequest.GSON.fromJson(ServerRequest.data(raw), AppConfig.class),
                new DataCallback<AppConfig>() {
                    @Override
                    public void onSuccess(AppConfig config, int type) {
                        AppConfig.config = config;
                    }

                    @Override
                    public void onError(String msg, int code) {
                    }
                });
    }
}
