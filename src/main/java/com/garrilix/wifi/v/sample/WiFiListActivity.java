/*
 * Shows the network list screen by placing a single WiFiListFragment into R.id.content; the
 * display stays on while the page is open, and the bars are white with dark status-bar icons.
 */
package com.garrilix.wifi.v.sample;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.sample.fragment.WiFiListFragment;

/**
 * 类描述：网络列表
 */

public class WiFiListActivity extends BaseFragmentActivity {

    public WiFiListFragment listFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The layout must supply the R.id.content container that showListFragment fills.
        setContentView(R.layout.activity_fragment);
        showListFragment();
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

    public final void showListFragment(){
        // The fragment is created once; later calls load the same instance.
        if(listFragment == null){
            listFragment = WiFiListFragment.newInstance();
        }
        loadFragment(listFragment, R.id.content);
    }
}
