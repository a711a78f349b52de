package com.garrilix.wifi.web;

import android.os.Bundle;
import android.view.View;

import com.garrilix.wifi.bean.GoldEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The web page for H5 tasks. Extras besides "Url" and "Title": "showHead" and "isShowClose"
 * (both default true) show the title bar and its close button. For a "Task" of "H5AD" with a
 * "ViewTime" (seconds) and "HasGot" false, once the page has been open that long a
 * GoldEvent(show, "position", "ad") is posted so the opener grants the task.
 */
public class X5WebViewActivity extends WebViewActivity {

    public final Runnable viewedTask = new Runnable() {
        @Override
        public void run() {
            EventBus.getDefault().post(new GoldEvent(true, getIntent().getIntExtra("position", 0), "ad"));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headLayout.setVisibility(getIntent().getBooleanExtra("showHead", true) ? View.VISIBLE : View.GONE);
        closeTv.setVisibility(getIntent().getBooleanExtra("isShowClose", true) ? View.VISIBLE : View.GONE);

        int viewTime = getIntent().getIntExtra("ViewTime", 0);
        if ("H5AD".equals(getIntent().getStringExtra("Task")) && viewTime > 0
                && !getIntent().getBooleanExtra("HasGot", false)) {
            webView.postDelayed(viewedTask, viewTime * 1000L);
        }
    }

    @Override
    public void onDestroy() {
        webView.removeCallbacks(viewedTask);
        super.onDestroy();
    }
}
