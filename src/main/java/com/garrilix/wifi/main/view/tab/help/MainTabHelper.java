/*
 * Builds a tab set from a TabConfigList: getFragments turns each configured id into a page through
 * getFragmentById, while getTabTexts, getNormalIcons and getSelectIcons build arrays from the same
 * list, one slot per entry. When the config is null or has no entries, all four fall back to the
 * same three default tabs in matching order. getFragments removes config entries that yield no
 * page, so it has to run before the array getters for their lengths and positions to match the
 * fragment list. Ids 3 and 4 go through the HomeAdWidgets in adManager and keep the resulting
 * widgets in the fields inherited from TabHelper.
 */
package com.garrilix.wifi.main.view.tab.help;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.TabBean;
import com.garrilix.wifi.bean.TabConfigList;
import com.garrilix.wifi.listener.AdCallback;
import com.garrilix.wifi.luckly.fragment.LuckyTabFragments;
import com.garrilix.wifi.luckly.fragment.LuckyTaskFragments;
import com.garrilix.wifi.main.fragment.HomeWifiFragment;
import com.garrilix.wifi.main.fragment.MainFragments;
import com.garrilix.wifi.main.fragment.HomeMainFragment;
import com.garrilix.wifi.main.fragment.HomeNetChangeFragment;
import com.garrilix.wifi.main.fragment.ShortcutFragments;
import com.garrilix.wifi.main.model.AppConfig;
import com.garrilix.wifi.msdk.HomeAdWidgets;
import com.garrilix.wifi.s.fragment.SFragments;
import com.garrilix.wifi.sample.fragment.WiFiListFreeNearFragment;
import com.garrilix.wifi.sample.fragment.WiFiListMarketFragment;
import com.garrilix.wifi.sample.fragment.WiFiListNearbyFragments;
import com.garrilix.wifi.sample.fragment.WiFiListHotFragments;
import com.garrilix.wifi.sample.fragment.WiFiListNewsFragments;
import com.garrilix.wifi.vfun.fragment.VfunFragments;

import java.util.ArrayList;
import java.util.List;

public class MainTabHelper extends TabHelper {

    public MainTabHelper(AdCallback adCallBack) {
        super(adCallBack);
        // Replaces the HomeAdWidgets the TabHelper constructor already assigned, so adManager
        // holds this second instance built from the same callback.
        adManager = new HomeAdWidgets(adCallBack);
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
        // Entries with a null bean, an unknown id or a widget the SDK could not create are
        // taken out of the config too, so the arrays from getTabTexts and the icon getters stay
        // in step with this list.
        List<Fragment> fragments = new ArrayList<>();
        // The default pages line up by position with the default texts and icons. Every time this
        // branch runs it also sets red_switch and video_tab on AppConfig.config to 1.
        if (tabConfig == null || tabConfig.getList() == null || tabConfig.getList().isEmpty()) {
            fragments.add(HomeMainFragment.newInstance());
            fragments.add(LuckyTabFragments.newInstance(true));
            fragments.add(MainFragments.newInstance());
            AppConfig.config.setRed_switch(1);
            AppConfig.config.setVideo_tab(1);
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
                // Removing at i and then decrementing makes the next pass revisit the same index,
                // which now holds the following entry. Example: ids [1, 99, 5] give
                // HomeWifiFragment, drop 99, revisit index 1 to get LuckyTabFragments, and leave
                // the config as [1, 5].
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
            // The length comes from the config as it stands now, so entries getFragments has not
            // yet removed still take a slot.
            mNormalIcon = new int[tabConfig.getList().size()];
            for (int i = 0; i < tabConfig.getList().size(); i++) {
                TabBean tabBean = tabConfig.getList().get(i);
                // A null bean leaves its slot at the int default 0.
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
            Log.e(TAG, "mSelectIcon 1 size = " + mSelectIcon.length);
        } else {
            // Same rule as getNormalIcons: sized from the current list, with 0 left for a null
            // bean.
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
            mTabText = new String[]{"连WiFi", "上网赚", "猜成语"};
            Log.e(TAG, "mTabText 1 size = " + mTabText.length);
        } else {
            mTabText = new String[tabConfig.getList().size()];
            for (int i = 0; i < tabConfig.getList().size(); i++) {
                TabBean tabBean = tabConfig.getList().get(i);
                // A null bean or an empty name leaves null at that position, so a tab can end up
                // with no title.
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
     * Every call builds a new fragment. Ids 7, 10 and 13 all give MainFragments. Any unlisted id
     * gives null, which getFragments drops.
     */
    public Fragment getFragmentById(int id) {
        Log.e(TAG, "getFragment  id = " + id);
        switch (id) {
            case 1:
                return HomeWifiFragment.newInstance();
            case 2:
                return WiFiListMarketFragment.newInstance();
            case 7:
                return MainFragments.newInstance();
            case 8:
                return SFragments.newInstance(true);
            case 9:
                return WiFiListNewsFragments.newInstance(true);
            case 10:
                return MainFragments.newInstance();
            case 11:
                return WiFiListHotFragments.newInstance();
            case 12:
                return VfunFragments.newInstance(true);
            case 3:
                //由 SDK 创建 widget，失败时返回 null
                videoWidget = adManager.createDrawWidget();
                // Only the latest widget stays in videoWidget; a second id-3 entry replaces the
                // first reference.
                if (videoWidget != null) {
                    return videoWidget.getFragment();
                }
                break;
            case 4:
                //保存 fragment 供 applyTopMargin 使用
                newsWidget = adManager.createNewsWidget();
                if (newsWidget != null) {
                    // widgetFragment is overwritten on each id-4 call, so with two id-4 tabs
                    // applyTopMargin reaches only the last one's view.
                    widgetFragment = newsWidget.getFragment();
                    return widgetFragment;
                }
                break;
            case 5:
                return LuckyTabFragments.newInstance(true);
            case 13:
                return MainFragments.newInstance();
            case 14:
                return LuckyTaskFragments.newInstance(true);
            case 15:
                return WiFiListNearbyFragments.newInstance();
            case 16:
                return WiFiListFreeNearFragment.newInstance();
            case 6:
                return ShortcutFragments.newInstance();
            case 17:
                return HomeNetChangeFragment.newInstance();
            case 18:
                return HomeMainFragment.newInstance();

        }

        // Reached by unlisted ids and by ids 3 and 4 when the widget comes back null.
        return null;
    }

}
