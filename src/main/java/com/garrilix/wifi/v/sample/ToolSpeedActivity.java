/*
 * Shows the network speed query screen as a WiFiListVideoFragments in R.id.content. Back presses
 * go through interceptBackPress: while the fragment is busy and both the ad presenter and the ad
 * container exist, the press goes to the presenter instead of closing the page. The presenter,
 * when present, is released in onDestroy.
 */
package com.garrilix.wifi.v.sample;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.msdk.presenter.AdPresenter5;
import com.garrilix.wifi.sample.fragment.WiFiListVideoFragments;

/**
 * 类描述：网速查询
 */
public class ToolSpeedActivity extends BaseFragmentActivity {

    public FrameLayout adContainer;//广告布局ViewGroup
    public AdPresenter5 adPresenter;

    public WiFiListVideoFragments speedFragment;

    @Override
    public void onBackPressed() {
        if(interceptBackPress()){
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_ad_fragment);
        pageFlag =true;
        showSpeedFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePresenter();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //不保存fragment状态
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

    /**
     * Does nothing when no presenter was set, so onDestroy can call it unconditionally.
     */
    public final void releasePresenter(){
        if(adPresenter==null){
            return;
        }
        adPresenter.release();
    }

    @Override
    public void refreshFragment() {
        if(speedFragment !=null){
            speedFragment.refresh();//刷新
        }
    }

    public final void showSpeedFragment(){
        if(speedFragment == null){
            speedFragment = WiFiListVideoFragments.newInstance(false);
        }
        loadFragment(speedFragment, R.id.content);
    }

    /**
     * 拦截返回键，true:拦截，fasle:不拦截
     * @return
     */
    public final boolean interceptBackPress(){
        // A fragment that exists and is idle lets the press through; a null fragment or a busy one
        // falls through to the checks below.
        if(speedFragment !=null && !speedFragment.isBusy()){
            return false;
        }
        // If either part of the ad is missing, the activity closes normally.
        if(adPresenter == null|| adContainer == null){
            return false;
        }
        // The press is handed to the presenter and reported as consumed, so super.onBackPressed is
        // skipped.
        adPresenter.onBackPressed();
        return true;
    }
}
