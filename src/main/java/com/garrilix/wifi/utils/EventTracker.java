package com.garrilix.wifi.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts app events on the device: each call adds one to the stored count of the event id
 * (the "count_*" ids) and writes a log line. Nothing is sent anywhere.
 */
public class EventTracker {

    public static final String PREFS_NAME = "event_counts";
    private static final String TAG = "EventTracker";
    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void onEvent(Context context, String eventId) {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        int count = prefs.getInt(eventId, 0) + 1;
        prefs.edit().putInt(eventId, count).apply();
        LogUtils.d(TAG, eventId + " = " + count);
    }
}
