/*
 * A lazily created, process-wide singleton that clears every notification of the manager passed
 * in.
 */
package com.garrilix.wifi.notification;

import android.app.NotificationManager;

public class NotificationCanceller {

    public volatile static NotificationCanceller instance;

    public static NotificationCanceller getInstance() {
        // Double-checked locking: the second check inside the lock stops two racing threads from
        // each creating an instance.
        if (instance == null) {
            synchronized (NotificationCanceller.class) {
                if (instance == null) {
                    instance = new NotificationCanceller();
                }
            }
        }

        return instance;
    }

    public void cancelAll(NotificationManager notificationManager) {
        notificationManager.cancelAll();
    }
}
