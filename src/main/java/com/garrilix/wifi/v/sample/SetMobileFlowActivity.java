/*
 * Hosts MobileFlowFragment as the activity's only page, placed into the R.id.content container of
 * the activity_fragment layout.
 */
package com.garrilix.wifi.v.sample;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.sample.fragment.MobileFlowFragment;

/**
 * 设置流量：hosts the mobile data plan page.
 */
public class SetMobileFlowActivity extends BaseFragmentActivity {

    public MobileFlowFragment flowFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        // After the layout is set, a MobileFlowFragment is created if the field is empty, then
        // loadFragment places it in the container.
        if (flowFragment == null) {
            flowFragment = MobileFlowFragment.newInstance();
        }
        loadFragment(flowFragment, R.id.content);
    }
}
