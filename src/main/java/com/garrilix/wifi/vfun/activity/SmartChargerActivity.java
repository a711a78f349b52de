/*
 * Lets the user set smart-charging options: a master switch, four feature toggles (wifi,
 * brightness, bluetooth, sync) and a charge-finish switch, each saved through ChargerSettings.
 * onCreate finds the views, sets the charge-finish switch and then attaches listeners. After that
 * it restores the stored toggles, so restoring also runs the handlers that update the status text
 * and write the values back. The master switch checks or clears the wifi and brightness toggles
 * and enables or disables all four. For permissions, a Callable is kept in pendingActions and a
 * dialog sends the user to system settings; onActivityResult checks the permission again by
 * request code and then runs the kept action.
 */
package com.garrilix.wifi.vfun.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.main.activity.SettingGuideActivity;
import com.garrilix.wifi.vfun.dialog.AskPermissionDialog;
import com.garrilix.wifi.vfun.utils.ChargerSettings;
import com.garrilix.wifi.vfun.utils.Config;
import com.garrilix.wifi.vfun.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class SmartChargerActivity extends BaseFragmentActivity implements View.OnClickListener {

    public ImageView backImage;
    public SwitchCompat onOffSwitch;
    public SwitchCompat wifiSwitch;
    public SwitchCompat brightnessSwitch;
    public SwitchCompat bluetoothSwitch;
    public SwitchCompat syncSwitch;
    public TextView wifiStatusText;
    public TextView brightnessStatusText;
    public TextView bluetoothStatusText;
    public TextView syncStatusText;
    public View splashLayout;
    public View contentLayout;
    public SwitchCompat chargingFinishSwitch;
    public View chargerSettingLayout;

    /**
     * Each request method clears this list before adding, so those paths leave exactly one action
     * here. runPendingActions leaves the list as it is, while onRequestPermissionsResult empties
     * it after running.
     */
    public List<Callable<Void>> pendingActions = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_charger);
        initViews();
        // Runs before bindListeners, so setting the stored value fires no listener and does not
        // write it back.
        initChargingFinishState();
        bindListeners();
    }

    public final void initViews() {

        splashLayout = findViewById(R.id.ll_splash_charger);
        contentLayout = findViewById(R.id.ll_content);
        backImage = findViewById(R.id.im_back_toolbar);
        onOffSwitch = findViewById(R.id.sw_onoff);
        wifiSwitch = findViewById(R.id.sw_wifi);
        brightnessSwitch = findViewById(R.id.sw_brightness);
        bluetoothSwitch = findViewById(R.id.sw_bluetooth);
        syncSwitch = findViewById(R.id.sw_synchronized);
        chargingFinishSwitch = findViewById(R.id.sw_charging_finish);
        wifiStatusText = findViewById(R.id.tv_status_wifi);
        brightnessStatusText = findViewById(R.id.tv_status_brightness);
        bluetoothStatusText = findViewById(R.id.tv_status_bluetooth);
        syncStatusText = findViewById(R.id.tv_status_sync);
        chargerSettingLayout = findViewById(R.id.ll_setting_charger);
        View turnOnView = findViewById(R.id.tv_turn_on);
        View menuToolbar = findViewById(R.id.id_menu_toolbar);
        TextView text_toolbar = findViewById(R.id.tv_toolbar);
        menuToolbar.setOnClickListener(this);
        backImage.setOnClickListener(this);
        turnOnView.setOnClickListener(this);
        text_toolbar.setText("智能省电");
        backImage.setVisibility(View.VISIBLE);

        // The splash is shown until the tv_turn_on click calls setLaunched; from then on the
        // content view shows at once.
        if (ChargerSettings.isFirstLaunch(Config.FUNCTION.SMART_CHARGE)) {
            splashLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void initChargingFinishState() {
        boolean enabled = ChargerSettings.isChargingFinishEnabled();
        chargingFinishSwitch.setChecked(enabled);
    }

    /**
     * Checked gives the green color and unchecked the grey one; the same rule is used for every
     * status label.
     */
    public void setStatusTextColor(TextView textView, boolean checkState) {
        if (checkState) {
            textView.setTextColor(getResources().getColor(R.color.color_6ad390));
        } else {
            textView.setTextColor(getResources().getColor(R.color.color_a8a8a8));
        }
    }

    /**
     * With every permission present it starts another instance of this screen. Otherwise it chains
     * usage access, then write-settings, then startSelfActivity. The function argument does not
     * change which screen starts.
     */
    public final void checkUsageAccessThenStart(Config.FUNCTION function) {
        if (!PermissionUtils.hasAllPermissions(this)) {
            try {
                // An exception thrown by the request or by a callable run at once is only printed,
                // and the screen stays as it is.
                requestUsageAccess(this::launchSelfWithWritePermission);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            startActivity(new Intent(this, SmartChargerActivity.class));
        }
    }

    /**
     * Returns null only because Callable<Void> needs a return value; the real result is the
     * write-settings request that follows.
     */
    private Void launchSelfWithWritePermission() throws Exception {
        requestWriteSettings(this::startSelfActivity);
        return null;
    }

    private Void startSelfActivity() throws Exception {
        startActivity(new Intent(this, SmartChargerActivity.class));
        finish();
        return null;
    }

    public final void bindListeners() {
        // This switch only saves its value; it has no status label to update.
        chargingFinishSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            ChargerSettings.setChargingFinishEnabled(isChecked);
        });

        wifiSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onWifiToggled(buttonView, isChecked);
        });
        brightnessSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onBrightnessToggled(buttonView, isChecked);
        });
        bluetoothSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onBluetoothToggled(buttonView, isChecked);
        });
        syncSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onSyncToggled(buttonView, isChecked);
        });

        onOffSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onOnOffToggled(buttonView, isChecked);
        });

        // Bluetooth and sync show what was stored; the master switch below does not turn them on.
        bluetoothSwitch.setChecked(ChargerSettings.getBoolean("recharger bluetooth"));
        syncSwitch.setChecked(ChargerSettings.getBoolean("recharger syncchonized"));

        // Set last so onOnOffToggled can change the other switches after they are restored.
        // CompoundButton calls its listener only when the state changes, so a stored false on a
        // switch that is already off fires nothing.
        onOffSwitch.setChecked(ChargerSettings.isSmartChargeEnabled());
    }

    /**
     * 清空待执行动作并加入新动作；已有使用情况访问权限时直接执行
     */
    public void requestUsageAccess(Callable<Void> action) throws Exception {
        // Clearing first means only the latest request runs once permission is granted.
        pendingActions.clear();
        pendingActions.add(action);
        // Below API 21 there is no usage-access screen, so the action runs at once.
        if (Build.VERSION.SDK_INT >= 21 && !PermissionUtils.hasUsageAccess(this)) {
            // The dialog's callback opens the settings screen, and its result comes back as
            // request code 112.
            AskPermissionDialog.newInstance(Settings.ACTION_USAGE_ACCESS_SETTINGS, this::openUsageAccessSettings)
                    .show(getSupportFragmentManager(), AskPermissionDialog.class.getName());
        } else {
            action.call();
        }
    }

    /**
     * 清空待执行动作并加入新动作；已有修改系统设置权限时直接执行
     */
    public void requestWriteSettings(Callable<Void> action) throws Exception {
        pendingActions.clear();
        pendingActions.add(action);
        // Write-settings is a special permission only from API 23, so older versions run the
        // action at once.
        if (Build.VERSION.SDK_INT >= 23 && !Settings.System.canWrite(this)) {
            AskPermissionDialog.newInstance(Settings.ACTION_MANAGE_WRITE_SETTINGS, this::openWriteSettings)
                    .show(getSupportFragmentManager(), AskPermissionDialog.class.getName());
        } else {
            action.call();
        }
    }

    /**
     * 依次运行所有待执行动作
     */
    public void runPendingActions() {
        for (Callable<Void> cb : pendingActions) {
            try {
                cb.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void openUsageAccessSettings() {
        // SettingGuideActivity starts right after the settings screen, so it appears on top of it.
        // The result for code 112 still comes from the settings activity.
        startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 112);
        Intent intent = new Intent(SmartChargerActivity.this, SettingGuideActivity.class);
        startActivity(intent);
    }

    private void openWriteSettings() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        // The package: URI takes the user straight to this app's own write-settings entry.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, 115);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored; each branch checks its own permission again. Pending actions run
        // only if that check passes, and on denial they are left untouched.
        switch (requestCode) {
            case 112:
                if (PermissionUtils.hasUsageAccess(this)) {
                    runPendingActions();
                }
                break;
            case 113:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.canDrawOverlays(this)) {
                        runPendingActions();
                    }
                }
                break;
            case 114:
                if (PermissionUtils.hasAccessibility(this)) {
                    runPendingActions();
                }
                break;
            case 115:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(this)) {
                        runPendingActions();
                    }
                }
                break;
        }
    }

    @Override
    public void setStatusBarStyle() {
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .fullScreen(false)
                .statusBarDarkFont(true)
                .statusBarColor("#ffffff")
                .navigationBarColor("#ffffff")
                .init();
    }

    /**
     * Handles runtime permission requests 111 and 118 and looks only at the first grant result.
     * For example, a result of {GRANTED, DENIED} still runs the actions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if ((requestCode == 111 || requestCode == 118)
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            for (Callable<Void> cb : pendingActions) {
                try {
                    cb.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            pendingActions.clear();
        }
    }

    /**
     * Wifi and bluetooth change both their label text and color, while brightness and sync change
     * only their color.
     */
    private void onWifiToggled(CompoundButton buttonView, boolean isChecked) {
        wifiStatusText.setText(!isChecked ? getString(R.string.off) : getString(R.string.on));
        setStatusTextColor(wifiStatusText, isChecked);
        ChargerSettings.putBoolean("recharger wifi", isChecked);
    }

    private void onBrightnessToggled(CompoundButton buttonView, boolean isChecked) {
        setStatusTextColor(brightnessStatusText, isChecked);
        ChargerSettings.putBoolean("recharger brightness", isChecked);
    }

    private void onBluetoothToggled(CompoundButton buttonView, boolean isChecked) {
        bluetoothStatusText.setText(!isChecked ? getString(R.string.off) : getString(R.string.on));
        setStatusTextColor(bluetoothStatusText, isChecked);
        ChargerSettings.putBoolean("recharger bluetooth", isChecked);
    }

    private void onSyncToggled(CompoundButton buttonView, boolean isChecked) {
        setStatusTextColor(syncStatusText, isChecked);
        ChargerSettings.putBoolean("recharger syncchonized", isChecked);
    }

    /**
     * Checking the child switches calls their own handlers, which update the labels and
     * preferences. When turning off, sync and bluetooth are also cleared, so their stored values
     * become false. When turning on they keep their state, as the note in bindListeners says.
     */
    private void onOnOffToggled(CompoundButton buttonView, boolean isChecked) {
        ChargerSettings.setSmartChargeEnabled(isChecked);
        wifiSwitch.setChecked(isChecked);
        brightnessSwitch.setChecked(isChecked);


        wifiSwitch.setEnabled(isChecked);
        brightnessSwitch.setEnabled(isChecked);
        syncSwitch.setEnabled(isChecked);
        bluetoothSwitch.setEnabled(isChecked);
        if (isChecked) {
            chargerSettingLayout.setEnabled(true);
            chargerSettingLayout.setAlpha(1f);
        } else {
            syncSwitch.setChecked(false);
            bluetoothSwitch.setChecked(false);
            chargerSettingLayout.setEnabled(false);
            // At 0.6 alpha the settings block looks faded while it is disabled.
            chargerSettingLayout.setAlpha(0.6f);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.im_back_toolbar) {
            finish();
        } else if (id == R.id.id_menu_toolbar) {
            // If every permission is present, a new instance has just started, and this one
            // finishes so the stack holds only one. Otherwise the screen stays open for the
            // permission dialogs.
            checkUsageAccessThenStart(Config.FUNCTION.SMART_CHARGE);
            if (PermissionUtils.hasAllPermissions(this)) finish();
        } else if (id==R.id.tv_turn_on){
            // The splash fades out over 1000 ms while the content is shown under it. Checking the
            // two switches afterwards fires their listeners, which save both features as on.
            YoYo.with(Techniques.FadeOutUp)
                    .duration(1000)
                    .playOn(splashLayout);
            contentLayout.setVisibility(View.VISIBLE);
            ChargerSettings.setLaunched(Config.FUNCTION.SMART_CHARGE);
            onOffSwitch.setChecked(true);
            chargingFinishSwitch.setChecked(true);
        }
    }
}
