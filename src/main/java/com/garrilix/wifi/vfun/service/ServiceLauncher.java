package com.garrilix.wifi.vfun.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

/**
 * Starts and stops the app lock's services with the application context.
 */
public class ServiceLauncher {

    private static final ServiceLauncher INSTANCE = new ServiceLauncher();
    private Context context;

    public static ServiceLauncher getInstance() {
        return INSTANCE;
    }

    public void attach(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Starts the service; a start refused by the system (app in the background) is dropped. */
    public void startService(Class<? extends Service> cls) {
        try {
            context.startService(new Intent(context, cls));
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void stopService(Class<? extends Service> cls) {
        context.stopService(new Intent(context, cls));
    }
}
