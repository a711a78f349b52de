package com.garrilix.wifi.vfun.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.garrilix.wifi.vfun.activity.GestureSelfUnlockLockActivity;
import com.garrilix.wifi.vfun.adapter.LockSearchAdapter;
import com.garrilix.wifi.vfun.utils.PreferenceHelper;
import com.garrilix.wifi.vfun.utils.UsageAccessChecker;

/**
 * The app-lock watcher. Once a second it asks UsageStatsManager which app came to the front (this
 * needs usage access; without it the service sees nothing and locks nothing). When a locked app
 * comes to the front and was not unlocked within the chosen auto-lock delay, it opens the pattern
 * screen for it. It asks to run in the foreground; where the system refuses that or stops the
 * service, or forbids starting a screen from the background, the lock does not show.
 */
public class LockService extends Service {

    public static final String KEY_UNLOCKED_PACKAGE = "unlocked_package";
    public static final String KEY_UNLOCKED_TIME = "unlocked_time";
    /** The auto-lock delay in ms (SecuritySettingActivity stores it). */
    public static final String KEY_LOCK_DELAY = "lock_delay";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String lastForeground;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            checkForeground();
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startInForeground();
        handler.removeCallbacks(poll);
        handler.post(poll);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(poll);
        super.onDestroy();
    }

    private void startInForeground() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("app_lock", "应用锁", NotificationManager.IMPORTANCE_MIN));
        Notification notification = new Notification.Builder(this, "app_lock")
                .setSmallIcon(android.R.drawable.ic_lock_lock)
                .setContentTitle("应用锁已开启")
                .build();
        try {
            startForeground(1001, notification);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void checkForeground() {
        if (!UsageAccessChecker.hasUsageAccess(this)) {
            return;
        }
        String current = foregroundPackage();
        // This app's own lock screen does not count, so the app unlocked behind it is not relocked.
        if (current == null || current.equals(lastForeground) || current.equals(getPackageName())) {
            return;
        }
        lastForeground = current;
        PreferenceHelper prefs = PreferenceHelper.getInstance();
        if (!prefs.getStringSet(LockSearchAdapter.KEY_LOCKED).contains(current)) {
            return;
        }
        boolean recentlyUnlocked = current.equals(prefs.getString(KEY_UNLOCKED_PACKAGE, null))
                && System.currentTimeMillis() - prefs.getLong(KEY_UNLOCKED_TIME, 0) < prefs.getLong(KEY_LOCK_DELAY, 0);
        if (!recentlyUnlocked) {
            Intent intent = new Intent(this, GestureSelfUnlockLockActivity.class);
            intent.putExtra("lock_package_name", current);
            intent.putExtra("lock_from", "lock_from_lock_service");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /** The package of the last app moved to the front in the last 10 s, or null. */
    private String foregroundPackage() {
        UsageStatsManager usm = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        UsageEvents events = usm.queryEvents(now - 10000, now);
        UsageEvents.Event event = new UsageEvents.Event();
        String result = null;
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                result = event.getPackageName();
            }
        }
        return result;
    }
}
