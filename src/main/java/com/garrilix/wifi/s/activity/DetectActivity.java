/*
 * Hosts the Wi-Fi detection screen and picks one of two fragments by the KEY_TO_MAIN_ACTIVITY
 * value stored in Hawk, which defaults to 1. onCreate registers on EventBus, keeps the screen on
 * and loads the chosen fragment. onDestroy unregisters. When launched with the IsWiFiGuide extra,
 * back presses are ignored until a GuideEnableEvent with send id KEY_WIFI_GUIDE_0 arrives.
 * refreshCurrentFragment reuses the flag that showMainFragment cached.
 */
package com.garrilix.wifi.s.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GuideEnableEvent;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.s.fragment.SFragments;
import com.garrilix.wifi.tool.fragment.WifiDetectFragment;
import com.garrilix.wifi.utils.EventTracker;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DetectActivity extends BaseFragmentActivity {


    @Override
    public void onBackPressed() {
        // In the guide flow, back is swallowed entirely until the enabling event clears the flag.
        if (isWifiGuide) {
            return;
        }

        // With the stored value 1 the activity just finishes. Any other value first opens
        // HomeActivity with a fade transition.
        if ((Hawk.get("KEY_TO_MAIN_ACTIVITY", 1) == 1)) {


        } else {
            startActivity(new Intent(this, HomeActivity.class));
            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        }
        finish();
    }

    public boolean isWifiGuide;
    public WifiDetectFragment toolFragment;
    public SFragments wifiDetectFragment;
    public Integer mainActivityFlag;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册EventBus事件
        EventBus.getDefault().register(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_fragment);
        pageFlag = true;
        showMainFragment();

        EventTracker.getInstance().onEvent(this, "count_into_wifi_detect");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //解除注册
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuideEnableEvent(GuideEnableEvent guideEnableEvent) {
        // Only this send id unlocks the back button. Other guide events leave the flag set.
        if (guideEnableEvent != null && "KEY_WIFI_GUIDE_0".equals(guideEnableEvent.getSendId())) {
            isWifiGuide = false;
        }
    }

    public final void showMainFragment() {
        // Cached so refreshCurrentFragment takes the same branch. That method unboxes this
        // Integer, so showMainFragment must run first.
        mainActivityFlag = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        if (mainActivityFlag == 1) {
            // Each fragment is built once and then reused. The guide flag and the intent extras
            // are read only when it is first created.
            if (toolFragment == null) {
                toolFragment = new WifiDetectFragment();
                if (getIntent() != null) {
                    isWifiGuide = getIntent().getBooleanExtra("IsWiFiGuide", false);
                    if (isWifiGuide) {
                        EventTracker.getInstance().onEvent(AppApplication.getContext(), "count_into_wifi_detect_yd");
                    }
                    toolFragment.setArguments(getIntent().getExtras());
                }
            }
            loadFragment(toolFragment, R.id.content);
        } else {
            if (wifiDetectFragment == null) {
                wifiDetectFragment = new SFragments();
                if (getIntent() != null) {
                    isWifiGuide = getIntent().getBooleanExtra("IsWiFiGuide", false);
                    if (isWifiGuide) {
                        EventTracker.getInstance().onEvent(AppApplication.getContext(), "count_into_wifi_detect_yd");
                    }
                    wifiDetectFragment.setArguments(getIntent().getExtras());
                }
            }
            loadFragment(wifiDetectFragment, R.id.content);
        }
    }

    @Override
    public void refreshCurrentFragment() {
        // For value 1 the tool fragment's presenter resumes. Otherwise the other fragment
        // refreshes, each only if it already exists.
        if (mainActivityFlag == 1) {

            if (toolFragment != null) {
                toolFragment.resumePresenter();
            }
        } else {

            if (wifiDetectFragment != null) {
                wifiDetectFragment.refresh();
            }
        }
    }
}
