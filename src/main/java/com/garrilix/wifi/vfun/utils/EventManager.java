package com.garrilix.wifi.vfun.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts the vfun events on the app's EventBus (VfunFragments subscribes to FunctionEvent).
 */
public class EventManager {

    private static final EventManager INSTANCE = new EventManager();

    public static EventManager getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
