/*
 * Opens the page named by the intent's "Url" extra in a WebView with JavaScript and DOM storage
 * turned on, and shows the "Title" extra above it. The back button and system back both go through
 * onBackPressed, which steps back through page history before leaving. The close button finishes
 * at once. The view fields are public and set in onCreate, and X5WebViewActivity uses them after
 * calling super.onCreate.
 */
package com.garrilix.wifi.web;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.garrilix.wifi.R;

/**
 * Shows the page of extra "Url" in a WebView under the title of extra "Title". Links open in
 * the same view; back goes back in the page history first.
 */
public class WebViewActivity extends Activity implements View.OnClickListener {

    public WebView webView;
    public TextView titleTv;
    public View headLayout;
    public View closeTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        headLayout = findViewById(R.id.web_head_layout);
        titleTv = findViewById(R.id.web_title_tv);
        closeTv = findViewById(R.id.web_close_tv);
        webView = findViewById(R.id.web_view);
        findViewById(R.id.web_back_tv).setOnClickListener(this);
        closeTv.setOnClickListener(this);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient makes links load inside this view instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());

        titleTv.setText(getIntent().getStringExtra("Title"));
        String url = getIntent().getStringExtra("Url");
        // Without a "Url" extra nothing is loaded and the view stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.web_back_tv) {
            onBackPressed();
        } else {
            // Any other registered view is the close button, which leaves without walking back
            // through the history.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Destroyed before super.onDestroy so that the WebView's resources are released together
        // with the activity.
        webView.destroy();
        super.onDestroy();
    }
}
