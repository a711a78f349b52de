package com.garrilix.wifi.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.main.fragment.AtmWithdrawFragment;
import com.garrilix.wifi.s.activity.DetectActivity;
import com.garrilix.wifi.sample.fragment.WifiNetToolFragment;
import com.garrilix.wifi.v.sample.SpeedUpActivity;
import com.garrilix.wifi.v.sample.ToolSpeedActivity;
import com.garrilix.wifi.v.sample.TrafficRankActivity;
import com.garrilix.wifi.v.sample.WiFiCoolActivity;

/**
 * In-app splash shown before a feature screen. The splash ad service is not part of the app, so
 * no splash is shown: the feature screen of the code in {@link #EXTRA_TYPE} opens at once and this
 * screen finishes. The anti-leech scan (11) has no screen of its own and is hosted here.
 */
public class InnerSplashActivity extends BaseFragmentActivity {

    /** Int extra: the code of the feature grid item that opened this screen. */
    public static final String EXTRA_TYPE = "type";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        int type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        if (type == 11 || type == 10) {
            loadFragment(type == 11 ? WifiNetToolFragment.newInstance() : new AtmWithdrawFragment(), R.id.content);
            return;
        }
        Class<? extends Activity> target = getTarget(type);
        if (target != null) {
            startActivity(new Intent(this, target));
        }
        finish();
    }

    /**
     * The screen of a feature code, or null for none: 5 security check (also from the home), 6
     * phone cooling, 7 speed test, 12 speed-up, 8 signal boost and 14 junk clean (the speed-up
     * screen optimises the signal and frees memory), 9 network diagnosis (the detection screen),
     * 15 and 16 traffic.
     */
    public static Class<? extends Activity> getTarget(int type) {
        switch (type) {
            case 5:
            case 9:
                return DetectActivity.class;
            case 6:
                return WiFiCoolActivity.class;
            case 7:
                return ToolSpeedActivity.class;
            case 8:
            case 12:
            case 14:
                return SpeedUpActivity.class;
            case 15:
            case 16:
                return TrafficRankActivity.class;
            default:
                return null;
        }
    }
}
