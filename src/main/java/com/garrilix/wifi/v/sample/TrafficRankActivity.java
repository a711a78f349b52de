/*
 * Shows the traffic ranking screen: onCreate loads a TrafficRankFragment carrying the intent's
 * DateType and then reports an entry event through EventTracker. Whenever both the ad presenter
 * and the ad container are set, every back press goes to the presenter instead of closing the
 * page. The presenter is released on destroy.
 */
package com.garrilix.wifi.v.sample;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.msdk.presenter.AdPresenter5;
import com.garrilix.wifi.utils.EventTracker;
import com.garrilix.wifi.sample.fragment.TrafficRankFragment;

/**
 * 类描述：流量排行榜
 */
public class TrafficRankActivity extends BaseFragmentActivity {

    public TrafficRankFragment trafficRankFragment;

    public FrameLayout adContainer;//广告布局ViewGroup
    public AdPresenter5 adPresenter;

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
        showTrafficRankFragment();
        EventTracker.getInstance().onEvent(this, "count_into_wifi_detect");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePresenter();
    }

    /**
     * Skips the call when no presenter was set, so onDestroy can call it unconditionally.
     */
    public final void releasePresenter(){
        if(adPresenter==null){
            return;
        }
        adPresenter.release();
    }

    public final void showTrafficRankFragment(){
        if(trafficRankFragment == null){
            trafficRankFragment = new TrafficRankFragment();
        }
        if(getIntent()!=null){
            // Defaults to 1 when the extra is absent; only this one value is passed on, in a fresh
            // Bundle, and no other extras reach the fragment.
            int dateType = getIntent().getIntExtra("DateType", 1);
            Bundle bundle = new Bundle();
            bundle.putInt("DateType", dateType);
            trafficRankFragment.setArguments(bundle);
        }
        loadFragment(trafficRankFragment, R.id.content);
    }

    /**
     * 拦截返回键，true:拦截，fasle:不拦截
     * @return
     */
    public final boolean interceptBackPress() {
        // The fragment's state is not consulted here; only whether both ad parts are present
        // decides whether the press is intercepted.
        if(adPresenter == null|| adContainer == null){
            return false;
        }
        adPresenter.onBackPressed();
        return true;
    }
}
