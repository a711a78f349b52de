/*
 * Hosts the clean-up speed-up screen: onCreate reads a stored page-type flag from Hawk and places
 * one of two fragment variants into R.id.content, copying the launching intent's extras into it.
 * The same flag later decides which fragment refreshFragment refreshes. When the page is launched
 * with the IsWiFiGuide extra, the back key is ignored until an EventBus GuideEnableEvent with the
 * matching send id clears the flag. Registration in onCreate and unregistration in onDestroy
 * therefore have to bracket that wait.
 */
package com.garrilix.wifi.v.sample;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GuideEnableEvent;
import com.garrilix.wifi.utils.EventTracker;
import com.garrilix.wifi.sample.fragment.SpeedUpFragment;
import com.garrilix.wifi.sample.fragment.SpeedUpFragment2;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类描述：清理加速
 */
public class SpeedUpActivity extends BaseFragmentActivity{
    public SpeedUpFragment altFragment;
    public SpeedUpFragment2 mainFragment;
    /**
     * Set only by showMainFragment; 1 selects mainFragment and any other value selects
     * altFragment.
     */
    public int mainActivityType;// 主要页面有判断标志，只在一处设置值就行了，在然后多处调用

    /**
     * 是否是wifi指导页跳转，默认false
     */
    public boolean isWiFiGuide = false;

    @Override
    public void onBackPressed() {
        // While the guide flag is set the press is swallowed, so the user cannot leave until
        // onGuideEnableEvent clears it.
        if (isWiFiGuide) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_ad_fragment);
        EventBus.getDefault().register(this);
        pageFlag = true;
        showMainFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void refreshFragment() {
        // Relies on mainActivityType having been set by showMainFragment in onCreate, so it picks
        // the same fragment that was loaded.
        if(mainActivityType ==  1){
            if(mainFragment !=null){
                mainFragment.refresh();
            }
        }else{
            if(altFragment !=null){
                altFragment.refreshResults();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuideEnableEvent(GuideEnableEvent event) {
        // A null event, or an event with any other send id, leaves the back key blocked.
        if (event != null && "KEY_WIFI_GUIDE_MARKET_1".equals(event.getSendId())) {
            isWiFiGuide = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Replaces the support FragmentActivity's saved fragment state with null, so a recreated
        // activity does not restore the old fragments and onCreate builds new ones.
        outState.putParcelable("android:support:fragments", null);
    }

    @Override
    public void setStatusBarStyle() {
        //设置状态栏样式
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(false);
        immersionBar.fullScreen(false);
        immersionBar.statusBarDarkFont(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    public final void showMainFragment(){
        // Hawk returns the stored value, or 1 when none is stored, so the default page is
        // SpeedUpFragment2.
        mainActivityType = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        if(mainActivityType == 1){
            if(mainFragment == null){
                mainFragment = SpeedUpFragment2.newInstance();
                // The intent is read only when the fragment is first created; a later call reuses
                // the fragment and keeps the earlier guide flag.
                if(getIntent()!=null){
                    isWiFiGuide = getIntent().getBooleanExtra("IsWiFiGuide", false);
                    if (isWiFiGuide) { //wifi指导页面
                        /// 打点-网络优化-进入页面数
                        EventTracker.getInstance().onEvent(AppApplication.getContext(),"count_yjjs_yd");
                    }
                    mainFragment.setArguments(getIntent().getExtras());
                }
            }
            loadFragment(mainFragment, R.id.content);
        }else{
            if(altFragment == null){
                altFragment = SpeedUpFragment.newInstance();
                if(getIntent()!=null){
                    isWiFiGuide = getIntent().getBooleanExtra("IsWiFiGuide", false);
                    if (isWiFiGuide) { //wifi指导页面
                        /// 打点-网络优化-进入页面数
                        EventTracker.getInstance().onEvent(AppApplication.getContext(),"count_yjjs_yd");
                    }
                    altFragment.setArguments(getIntent().getExtras());
                }
            }
            loadFragment(altFragment, R.id.content);
        }
    }

}
