package com.garrilix.wifi.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garrilix.wifi.v.sample.SetMobileFlowActivity;
import com.garrilix.wifi.v.sample.ToolSettingActivity;

/**
 * Opens the screen of an in-app link's page key (UrlUtils.getPageKey, the keys the settings rows
 * use) and finishes; a key without a screen only finishes. No screen shows the row's notice.
 */
public class DispatchActivity extends Activity {

    public static void launch(Activity activity, String pageKey, String notice) {
        Intent intent = new Intent(activity, DispatchActivity.class);
        intent.putExtra("pageKey", pageKey);
        activity.startActivity(intent);
    }

    /** The screen of a page key, or null. */
    public static Class<? extends Activity> getPageClass(String pageKey) {
        if ("xfqSet".equals(pageKey)) {
            return FloatingBallSettingActivity.class;
        } else if ("setMeal".equals(pageKey)) {
            return SetMobileFlowActivity.class;
        } else if ("about".equals(pageKey)) {
            return ToolSettingActivity.class;
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<? extends Activity> page = getPageClass(getIntent().getStringExtra("pageKey"));
        if (page != null) {
            startActivity(new Intent(this, page));
        }
        finish();
    }
}
