/*
 * Hosts the Wi-Fi cooling screen and chooses between two fragment variants by the page-type flag
 * stored in Hawk under KEY_TO_MAIN_ACTIVITY; a value of 1, or no stored value, selects
 * WiFiCoolFragment. refreshFragment forwards to the same variant's onSlideUp, so it relies on
 * showFragment having set mainActivityType first.
 */
package com.garrilix.wifi.v.sample;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.sample.fragment.WiFiCoolFragment;
import com.garrilix.wifi.sample.fragment.WiFiCoolFragment2;
import com.orhanobut.hawk.Hawk;

public class WiFiCoolActivity extends BaseFragmentActivity {

    public WiFiCoolFragment primaryFragment;
    public WiFiCoolFragment2 secondaryFragment;
    /**
     * Assigned only in showFragment, which onCreate calls before any refresh.
     */
    public Integer mainActivityType;// 主要页面有判断标志，只在一处设置值就行了，在然后多处调用


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_ad_fragment);
        pageFlag =true;
        showFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void refreshFragment() {
        // A value of 1 targets primaryFragment, matching the choice made in showFragment; any
        // other value targets secondaryFragment.
        if(mainActivityType ==  1){
            if(primaryFragment !=null){
                primaryFragment.onSlideUp();
            }
        }else{
            if(secondaryFragment !=null){
                secondaryFragment.onSlideUp();
            }
        }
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

    public final void showFragment(){
        // Re-read on each call, so a changed stored value switches which fragment the next call
        // loads, while the other instance is kept.
        mainActivityType = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        if(mainActivityType == 1){
            // Each variant is created at most once and reused afterwards.
            if(primaryFragment == null){
                primaryFragment = WiFiCoolFragment.newInstance();
            }
            loadFragment(primaryFragment, R.id.content);
        }else{
            if(secondaryFragment == null){
                secondaryFragment = WiFiCoolFragment2.newInstance();
            }
            loadFragment(secondaryFragment, R.id.content);
        }
    }

}
