package com.garrilix.wifi.main.activity;

import android.app.Activity;
import android.os.Bundle;

import com.garrilix.wifi.R;

/**
 * Translucent guide shown over the usage-access settings screen: it tells the user which switch
 * to turn on, and a tap anywhere closes it.
 */
public class SettingGuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_guide);
        findViewById(R.id.ll_setting_guide).setOnClickListener(v -> finish());
    }
}
