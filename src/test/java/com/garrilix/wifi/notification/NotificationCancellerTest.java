/*
 * Posts two notifications through the Robolectric notification manager, then checks that cancelAll
 * on NotificationCanceller's singleton brings the shadow's count from 2 to 0.
 */
package com.garrilix.wifi.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationCancellerTest {

    @Test
    public void cancelAllRemovesEveryPostedNotification() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both notify calls reuse this one notification, and their distinct ids 1 and 2 make them
        // two entries in the shadow.
        Notification n = new Notification.Builder(context, "c").setSmallIcon(android.R.drawable.ic_dialog_info).build();
        nm.notify(1, n);
        nm.notify(2, n);
        assertEquals(2, shadowOf(nm).size());

        NotificationCanceller.getInstance().cancelAll(nm);
        assertEquals(0, shadowOf(nm).size());
    }
}
