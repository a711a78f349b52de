/*
 * Shows the "mine" page by placing one MineFragment into R.id.content; the window stays awake and
 * the bars are styled white with dark status-bar icons.
 */
package com.garrilix.wifi.v.sample;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.sample.fragment.MineFragment;

/**
 * 类描述：我的
 */

public class WiFiMineActivity extends BaseFragmentActivity {

    public MineFragment mineFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_fragment);
        // Runs after setContentView so the R.id.content container exists when the fragment is
        // loaded.
        showFragment();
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
        // Created at most once and reused on later calls.
        if(mineFragment == null){
            mineFragment = MineFragment.newInstance(false);
        }
        loadFragment(mineFragment, R.id.content);
    }
}
