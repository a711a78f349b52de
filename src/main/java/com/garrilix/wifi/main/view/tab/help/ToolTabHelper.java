/*
 * Builds a tab set from the held TabConfigList the same way MainTabHelper does, but with its own
 * id table and a default of ToolMainPageFragment, HealthyToolFragment and ToolUserFragment.
 * getFragments drops config entries that map to no page, so the array getters line up with it only
 * when called after it. Ids 3 and 4 create SDK widgets through the inherited adManager, whose
 * AdCallback is null here.
 */
package com.garrilix.wifi.main.view.tab.help;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.TabBean;
import com.garrilix.wifi.bean.TabConfigList;
import com.garrilix.wifi.s.fragment.SFragments;
import com.garrilix.wifi.sample.fragment.WiFiListFreeNearFragment;
import com.garrilix.wifi.sample.fragment.WiFiListMarketFragment;
import com.garrilix.wifi.sample.fragment.WiFiListVideoFragments;
import com.garrilix.wifi.sample.fragment.WiFiListTaskFragments;
import com.garrilix.wifi.sample.fragment.WiFiListNearbyFragments;
import com.garrilix.wifi.sample.fragment.WiFiListHotFragments;
import com.garrilix.wifi.tool.fragment.HealthyToolFragment;
import com.garrilix.wifi.tool.fragment.ToolMainPageFragment;
import com.garrilix.wifi.tool.fragment.ToolUserFragment;
import com.garrilix.wifi.vfun.fragment.VfunFragments;

import java.util.ArrayList;
import java.util.List;

public class ToolTabHelper extends TabHelper {

    public ToolTabHelper() {
        // Passes a null AdCallback, so the HomeAdWidgets built in TabHelper receives null.
        super(null);
    }


    /**
     * 给 widget fragment 的首个子 View 设置顶部边距
     */
    @Override
    public void applyTopMargin() {
        super.applyTopMargin();
    }

    /**
     * 根据配置生成 fragment 列表，无配置时使用默认列表
     */
    public List<Fragment> getFragments() {
        // Entries without a page are taken out of the config too, so the text and icon arrays
        // stay in step with this list. Unlike MainTabHelper, the fallback leaves AppConfig.config untouched.
        List<Fragment> fragments = new ArrayList<>();
        // These three pages pair with the default titles and icons at the same positions. The
        // first two come from constructors and the third from newInstance, and unlike
        // MainTabHelper no AppConfig flags are set.
        if (tabConfig == null || tabConfig.getList() == null || tabConfig.getList().isEmpty()) {
            // 首页 健康评估 设置
            fragments.add(new ToolMainPageFragment());
            fragments.add(new HealthyToolFragment());
            fragments.add(ToolUserFragment.newInstance(true));
        } else {
            for (int i = 0; i < tabConfig.getList().size(); i++) {
                TabBean tabBean = tabConfig.getList().get(i);
                if (tabBean != null) {
                    Fragment fragment = getFragmentById(tabBean.getId());
                    if (fragment != null) {
                        fragments.add(fragment);
                        continue;
                    }
                }
                // remove(i--) keeps the index on the entry that slid into place. Example: ids [7,
                // 2, 9] drop 7, which has no case here, build pages for 2 and 9, and leave the
                // config as [2, 9].
                tabConfig.getList().remove(i--);
            }
            if (fragments.isEmpty()) {
                // No entry had a page: the emptied config gives the default tabs.
                return getFragments();
            }
        }
        Log.e(TAG, "fragments size = " + fragments.size());
        return fragments;
    }

    /**
     * 未选中的 icon 资源
     */
    public int[] getNormalIcons() {
        int[] mNormalIcon;
        if (tabConfig == null || tabConfig.getList() == null || tabConfig.getList().isEmpty()) {
            mNormalIcon = new int[]{R.drawable.bg_shape_tool_tab_def, R.drawable.bg_shape_tool_tab_def, R.drawable.bg_shape_tool_tab_def};
            Log.e(TAG, "mNormalIcon 1 size = " + mNormalIcon.length);
        } else {
            // Sized from the config as it stands now; a null bean still present leaves 0 in its
            // slot.
            mNormalIcon = new int[tabConfig.getList().size()];
            for (int i = 0; i < tabConfig.getList().size(); i++) {
                TabBean tabBean = tabConfig.getList().get(i);
                if (tabBean != null) {
                    mNormalIcon[i] = R.drawable.bg_shape_tool_tab_def;
                }
            }
            Log.e(TAG, "mNormalIcon 2 size = " + mNormalIcon.length);
        }
        return mNormalIcon;
    }


    /**
     * 选中的 icon 资源
     */
    public int[] getSelectIcons() {
        int[] mSelectIcon;
        if (tabConfig == null || tabConfig.getList() == null || tabConfig.getList().isEmpty()) {
            mSelectIcon = new int[]{R.drawable.bg_shape_tool_tab_select, R.drawable.bg_shape_tool_tab_select, R.drawable.bg_shape_tool_tab_select};
        } else {
            // Same rule as getNormalIcons: the current list size sets the length, and a null bean
            // leaves 0.
            mSelectIcon = new int[tabConfig.getList().size()];
            for (int i = 0; i < tabConfig.getList().size(); i++) {
                TabBean tabBean = tabConfig.getList().get(i);
                if (tabBean != null) {
                    mSelectIcon[i] = R.drawable.bg_shape_tool_tab_select;
                }
            }
            Log.e(TAG, "mSelectIcon 2 size = " + mSelectIcon.length);
        }
        return mSelectIcon;
    }

    /**
     * tab title
     */
    public String[] getTabTexts() {
        String[] mTabText;
        if (tabConfig == null || tabConfig.getList() == null || tabConfig.getList().isEmpty()) {
            mTabText = new String[]{"首页", "健康评估", "设置"};
            Log.e(TAG, "mTabText 1 size = " + mTabText.length);
        } else {
            mTabText = new String[tabConfig.getList().size()];
            for (int i = 0; i < tabConfig.getList().size(); i++) {
                TabBean tabBean = tabConfig.getList().get(i);
                // A null bean or an empty name leaves a null title at its position.
                if (tabBean != null) {
                    String title = tabBean.getName();
                    if (!TextUtils.isEmpty(title)) {
                        mTabText[i] = title;
                        Log.e(TAG, "mTabText title = " + title);
                    }
                }
            }
            Log.e(TAG, "mTabText 2 size = " + mTabText.length);
        }
        return mTabText;
    }


    /**
     * 判断配置是否改变
     */
    @Override
    public boolean isTabChanged(TabConfigList changeConfig) {
        return super.isTabChanged(changeConfig);
    }

    /**
     * 配置更新
     */
    @Override
    public void setTabConfig(TabConfigList tabConfig) {
        super.setTabConfig(tabConfig);
    }


    /**
     * Every call builds a new page. Ids 10 and 13 both give WiFiListTaskFragments, and id 9 gives
     * WiFiListVideoFragments where MainTabHelper gives WiFiListNewsFragments. Ids that
     * MainTabHelper maps, such as 1, 5, 6, 7, 14, 17 and 18, fall to the default and return null
     * here, so getFragments removes them.
     */
    public Fragment getFragmentById(int id) {
        Log.e(TAG, "getFragment  id = " + id);
        switch (id) {
            // The braces scope marketFragment to this case so it can be logged before it is
            // returned.
            case 2: {
                Fragment marketFragment = WiFiListMarketFragment.newInstance();
                Log.e(TAG, "2 getFragment  WiFiListMarketFragment  ");
                return marketFragment;
            }
            case 8:
                return SFragments.newInstance(true);
            case 10:
            case 13:
                return WiFiListTaskFragments.newInstance(true);
            case 9:
                return WiFiListVideoFragments.newInstance(true);
            case 11:
                return WiFiListHotFragments.newInstance();
            case 12:
                return VfunFragments.newInstance(true);
            case 3:
                //由 SDK 创建 widget，失败时返回 null
                videoWidget = adManager.createDrawWidget();
                // Only the latest id-3 widget stays referenced in videoWidget.
                if (videoWidget != null) {
                    return videoWidget.getFragment();
                }
                return null;
            case 4:
                //保存 fragment 供 applyTopMargin 使用
                newsWidget = adManager.createNewsWidget();
                if (newsWidget != null) {
                    // Each id-4 call replaces widgetFragment, so applyTopMargin only reaches the
                    // last news widget page.
                    widgetFragment = newsWidget.getFragment();
                    return widgetFragment;
                }
                return null;
            case 15:
                return WiFiListNearbyFragments.newInstance();
            case 16:
                return WiFiListFreeNearFragment.newInstance();
            default:
                return null;
        }

    }

}
