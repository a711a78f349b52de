package com.garrilix.wifi.v.sample;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.OverlayUtils;
import com.garrilix.wifi.utils.PermissionUtils;

/**
 * Wi-Fi safety tips: the three grants the Wi-Fi list counts (draw over other apps, notifications,
 * pop-up from the background), each row telling whether it is on and opening the system screen
 * that turns it on. The states are read again on each resume.
 */
public class WiFiSafeActivity extends BaseFragmentActivity implements View.OnClickListener {

    public TextView overlayStateTv;
    public TextView notifyStateTv;
    public TextView popupStateTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_safe);
        overlayStateTv = findViewById(R.id.overlayStateTv);
        notifyStateTv = findViewById(R.id.notifyStateTv);
        popupStateTv = findViewById(R.id.popupStateTv);
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.overlayLay).setOnClickListener(this);
        findViewById(R.id.notifyLay).setOnClickListener(this);
        findViewById(R.id.popupLay).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        showState(overlayStateTv, OverlayUtils.hasOverlayPermission(this));
        showState(notifyStateTv, PermissionUtils.isNotificationEnabled(this));
        showState(popupStateTv, OverlayUtils.isBackgroundPopupAllowed());
    }

    private void showState(TextView view, boolean granted) {
        view.setText(granted ? R.string.safe_granted : R.string.safe_to_grant);
        view.setTextColor(getResources().getColor(granted ? R.color.wifi_done : R.color.wifi_failed));
    }

    @Override
    public void onClick(View v) {
        Uri app = Uri.parse("package:" + getPackageName());
        int id = v.getId();
        if (id == R.id.back_iv) {
            finish();
        } else if (id == R.id.overlayLay && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            open(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, app));
        } else if (id == R.id.notifyLay && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            open(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName()));
        } else if (id == R.id.popupLay) {
            // MIUI keeps this grant on its own permission editor.
            open(new Intent("miui.intent.action.APP_PERM_EDITOR").putExtra("extra_pkgname", getPackageName()));
        } else {
            open(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, app));
        }
    }

    /** Opens the screen, or the app's details screen where the ROM has no such screen. */
    private void open(Intent intent) {
        try {
            startActivity(intent);
        } catch (Exception e) {
            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + getPackageName())));
        }
    }
}
