/*
 * Base for the tab helpers: holds the current TabConfigList, the HomeAdWidgets used to create SDK
 * widget pages, and the widgets and fragment those pages produce. setTabConfig replaces the
 * config, isTabChanged compares a newly fetched config against the held one by size and by id at
 * each position, and applyTopMargin adjusts the stored news widget fragment once its view exists.
 */
package com.garrilix.wifi.main.view.tab.help;

import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.IDPWidget;
import com.garrilix.AppApplication;
import com.garrilix.wifi.bean.TabBean;
import com.garrilix.wifi.bean.TabConfigList;
import com.garrilix.wifi.listener.AdCallback;
import com.garrilix.wifi.msdk.HomeAdWidgets;
import com.garrilix.wifi.utils.DensityUtils;

public class TabHelper {
    public String TAG = "TabHelp";
    /**
     * Null until setTabConfig runs; the subclass getters treat null, a null list and an empty list
     * alike as the default tabs.
     */
    public TabConfigList tabConfig;

    public HomeAdWidgets adManager;

    /**
     * Set only by a subclass's id-4 case in getFragmentById; applyTopMargin does nothing while it
     * is null.
     */
    public Fragment widgetFragment;
    public IDPWidget newsWidget;
    public IDPWidget videoWidget;


    public TabHelper(AdCallback adCallBack) {
        adManager = new HomeAdWidgets(adCallBack);
    }

    /**
     * 给 widget fragment 的首个子 View 设置顶部边距
     */
    public void applyTopMargin() {
        if (widgetFragment != null) {
            try {
                // The view exists only after the host has created the fragment, so an earlier call
                // returns without applying the margin.
                if (widgetFragment.getView() == null) {
                    return;
                }
                ViewGroup topLayout = ((ViewGroup) widgetFragment.getView());
                if (topLayout == null) {
                    return;
                }
                View firstChild = topLayout.getChildAt(0);
                // A failed cast to ViewGroup or FrameLayout.LayoutParams, or a missing first
                // child, throws into the catch below and leaves the layout unchanged.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)
                        firstChild.getLayoutParams();
                layoutParams.topMargin = DensityUtils.dp2px(AppApplication.getContext(), 36.0F);
                firstChild.setLayoutParams(layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断配置是否改变
     */
    public boolean isTabChanged(TabConfigList changeConfig) {
        // A null current config always gives false. A current config with a null or empty list
        // (the default tabs) counts as changed once the new list has entries.
        if (tabConfig != null && (tabConfig.getList() == null || tabConfig.getList().isEmpty())) {
            if (changeConfig != null && changeConfig.getList() != null && !changeConfig.getList().isEmpty()) {
                //初始 默认
                Log.e(TAG, "init isChangeTab true  ");
                return true;
            }
        }
        if (tabConfig != null && changeConfig != null && tabConfig.getList() != null && changeConfig != null && changeConfig.getList() != null) {
            // Differing sizes count as a change only when the current list is non-empty; the case
            // of an empty current list was settled by the first block.
            if (tabConfig.getList().size() != changeConfig.getList().size() && tabConfig.getList().size() > 0) {
                //长度不同 true
                Log.e(TAG, "isChangeTab true 1 ");
                return true;
            }
        }

        if (tabConfig != null && changeConfig != null && tabConfig.getList() != null && changeConfig != null && changeConfig.getList() != null) {
            if (tabConfig.getList().size() == changeConfig.getList().size()) {
                //遍历校验id
                try {
                    for (int i = 0; i < tabConfig.getList().size(); i++) {
                        TabBean tabBean = tabConfig.getList().get(i);
                        TabBean changeTabBean = changeConfig.getList().get(i);
                        // Positions where either bean is null are skipped, so a null entry never
                        // counts as a change. Example: ids [1, 5] against [1, 9] return true at
                        // position 1, while [1, 5] against [1, 5] run to the end and return false.
                        if (tabBean != null && changeTabBean != null) {
                            if (tabBean.getId() != changeTabBean.getId()) {
                                //不同 true
                                Log.e(TAG, "isChangeTab true 2 ");
                                return true;
                            }
                        }
                        Log.e(TAG, "isChangeTab false 2 ");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "isChangeTab Exception ");
                    e.printStackTrace();
                }
            }
        }
        Log.e(TAG, "isChangeTab false ");
        return false;
    }

    /**
     * 配置更新
     */
    public void setTabConfig(TabConfigList tabConfig) {
        this.tabConfig = tabConfig;
    }
}
