/*
 * Settings screen of the app lock, with its state kept in PreferenceHelper. The switch writes
 * "app_lock_state" and starts or stops LockService through ServiceLauncher, and the apps entry
 * opens LockSearchDialog. The delay entry opens LockTimeSelectDialog, whose picks come back as
 * "on_item_click_action" broadcasts. The pattern entry starts GestureCreateLockActivity for a
 * result. The receiver is registered in onCreate and unregistered in onDestroy, so it lives
 * exactly as long as the activity.
 */
package com.garrilix.wifi.vfun.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.vfun.dialog.AskPermissionDialog;
import com.garrilix.wifi.vfun.dialog.LockSearchDialog;
import com.garrilix.wifi.vfun.dialog.LockTimeSelectDialog;
import com.garrilix.wifi.vfun.model.LockAutoTime;
import com.garrilix.wifi.vfun.service.LockService;
import com.garrilix.wifi.vfun.service.ServiceLauncher;
import com.garrilix.wifi.vfun.utils.PreferenceHelper;
import com.garrilix.wifi.vfun.utils.UsageAccessChecker;

/**
 * The app lock's settings: the lock switch ("app_lock_state", which runs LockService), the apps
 * to lock, the auto-lock delay and a new pattern.
 */
public class SecuritySettingActivity extends BaseFragmentActivity {

    public enum TYPE_OPEN {
        FIRST_SETUP, NORMAL
    }

    /**
     * Preference key of the shown delay label, stored beside the numeric delay under
     * LockService.KEY_LOCK_DELAY.
     */
    public static final String KEY_LOCK_DELAY_NAME = "lock_delay_name";

    public TextView lockTimeText;
    /**
     * Kept so the receiver can close the dialog; a new one is created on each tap of the delay
     * entry.
     */
    public LockTimeSelectDialog timeDialog;

    /** Takes the delay picked in LockTimeSelectDialog. */
    public final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LockAutoTime time = (LockAutoTime) intent.getSerializableExtra("info");
            PreferenceHelper.getInstance().putString(KEY_LOCK_DELAY_NAME, time.name);
            PreferenceHelper.getInstance().putLong(LockService.KEY_LOCK_DELAY, time.time);
            lockTimeText.setText(time.name);
            // The dialog closes only when the broadcast carries isLast; otherwise it stays open,
            // although the label and both preferences have already changed.
            if (intent.getBooleanExtra("isLast", false)) {
                timeDialog.dismiss();
            }
        }
    };

    public static void start(Context context, TYPE_OPEN type) {
        Intent intent = new Intent(context, SecuritySettingActivity.class);
        intent.putExtra("type_open", type);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_setting);
        ((TextView) findViewById(R.id.tv_toolbar)).setText(R.string.security_setting_title);
        findViewById(R.id.im_back_toolbar).setOnClickListener(v -> finish());
        // Only FIRST_SETUP shows the saved-pattern toast; NORMAL or a missing extra shows nothing.
        if (getIntent().getSerializableExtra("type_open") == TYPE_OPEN.FIRST_SETUP) {
            ToastUtils.showToast(getString(R.string.lock_pattern_saved));
        }
        CompoundButton lockSwitch = findViewById(R.id.sw_app_lock);
        lockSwitch.setChecked(PreferenceHelper.getInstance().getBoolean("app_lock_state", false));
        lockSwitch.setOnCheckedChangeListener((button, checked) -> onLockSwitched(checked));
        findViewById(R.id.tv_lock_apps).setOnClickListener(v -> new LockSearchDialog(this).show());
        String[] names = getResources().getStringArray(R.array.lock_time_array);
        lockTimeText = findViewById(R.id.tv_lock_time);
        // When no label is stored, the last entry of lock_time_array is shown as the default.
        lockTimeText.setText(PreferenceHelper.getInstance().getString(KEY_LOCK_DELAY_NAME, names[names.length - 1]));
        findViewById(R.id.ll_lock_time).setOnClickListener(v -> {
            timeDialog = new LockTimeSelectDialog(this, lockTimeText.getText().toString());
            timeDialog.show();
        });
        findViewById(R.id.tv_change_pattern).setOnClickListener(v ->
                startActivityForResult(new Intent(this, GestureCreateLockActivity.class), 1));
        IntentFilter filter = new IntentFilter("on_item_click_action");
        // From API 33 the receiver is registered as not exported, so only broadcasts sent from
        // inside this app reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(timeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(timeReceiver, filter);
        }
    }

    /** Stores the switch and starts or stops LockService; asks for usage access when missing. */
    public void onLockSwitched(boolean checked) {
        // The switch value is stored before the service is started or stopped, so the preference
        // follows the switch even when usage access turns out to be missing.
        PreferenceHelper.getInstance().putBoolean("app_lock_state", checked);
        ServiceLauncher launcher = ServiceLauncher.getInstance();
        launcher.attach(this);
        if (!checked) {
            launcher.stopService(LockService.class);
            return;
        }
        launcher.startService(LockService.class);
        // The prompt appears only when access is missing and isUsageAccessSupported holds; the
        // service has already been started either way.
        if (!UsageAccessChecker.hasUsageAccess(this) && UsageAccessChecker.isUsageAccessSupported(this)) {
            AskPermissionDialog.newInstance(Settings.ACTION_USAGE_ACCESS_SETTINGS,
                    () -> startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)))
                    .show(getSupportFragmentManager(), AskPermissionDialog.class.getName());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the pattern screen started above shows the toast; a cancel
        // shows nothing.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            ToastUtils.showToast(getString(R.string.lock_pattern_saved));
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(timeReceiver);
        super.onDestroy();
    }
}
