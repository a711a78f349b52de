/*
 * Stand-in for TodayStepCounter (com.today.step.lib), a small working replacement: a Service that
 * counts today's steps from the step-counter sensor and hands them out through its binder.
 */
package com.today.step.lib;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Sensor.TYPE_STEP_COUNTER gives the steps since boot. SharedPreferences keep the day, the last
 * reading and today's steps; each reading adds its difference to the last one (after a reboot the
 * counter starts again from 0, so the whole reading is added). The first reading of a day is that
 * day's baseline: steps taken before it count for no day. With extra "enableNotification" true
 * the count is shown in a notification.
 */
public class TodayStepService extends Service implements SensorEventListener {
    private static final String KEY_DAY = "day";
    private static final String KEY_LAST = "last";
    private static final String KEY_STEPS = "steps";
    private static final String CHANNEL = "today_step";
    private static final int NOTIFICATION_ID = 1001;

    private final StepBinder binder = new StepBinder();
    private SharedPreferences prefs;
    private boolean notify;

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = getSharedPreferences("today_step", Context.MODE_PRIVATE);
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (counter != null) {
            sensorManager.registerListener(this, counter, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        readNotificationFlag(intent);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        readNotificationFlag(intent);
        return binder;
    }

    @Override
    public void onDestroy() {
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        super.onDestroy();
    }

    private void readNotificationFlag(Intent intent) {
        if (intent != null && intent.hasExtra("enableNotification")) {
            notify = intent.getBooleanExtra("enableNotification", false);
            updateNotification();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float reading = event.values[0];
        String today = today();
        int steps = todaySteps();
        if (today.equals(prefs.getString(KEY_DAY, null))) {
            float last = prefs.getFloat(KEY_LAST, reading);
            // a reading below the last one means the counter restarted from 0 (reboot)
            steps += (int) (reading >= last ? reading - last : reading);
        }
        prefs.edit().putString(KEY_DAY, today).putFloat(KEY_LAST, reading).putInt(KEY_STEPS, steps).apply();
        updateNotification();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /** Steps counted today (0 when nothing was counted yet today). */
    private int todaySteps() {
        return today().equals(prefs.getString(KEY_DAY, null)) ? prefs.getInt(KEY_STEPS, 0) : 0;
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private void updateNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (!notify) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "今日步数",
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(android.R.drawable.ic_menu_directions)
                .setContentTitle("今日步数")
                .setContentText(todaySteps() + "步")
                .setOngoing(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    /** The in-process binder of the step interface. */
    private class StepBinder extends Binder implements ISportStepInterface {
        StepBinder() {
            attachInterface(this, ISportStepInterface.Stub.DESCRIPTOR);
        }

        @Override
        public int getCurrentTimeSportStep() {
            return todaySteps();
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
