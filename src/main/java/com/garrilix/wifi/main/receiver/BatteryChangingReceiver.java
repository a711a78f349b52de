package com.garrilix.wifi.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.garrilix.wifi.bean.BatteryChangeEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts a BatteryChangeEvent with the battery status of each battery or charger broadcast: the
 * status the battery reports, charging on a connected charger, discharging (3) on a removed one.
 * A battery broadcast without a status is posted as no charging change.
 */
public class BatteryChangingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
            status = BatteryManager.BATTERY_STATUS_CHARGING;
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
            status = BatteryManager.BATTERY_STATUS_DISCHARGING;
        }
        EventBus.getDefault().post(new BatteryChangeEvent(status != -1, status));
    }
}
