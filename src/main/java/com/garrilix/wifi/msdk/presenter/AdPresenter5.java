package com.garrilix.wifi.msdk.presenter;

import android.app.Activity;

/**
 * Ad shown when the user leaves a tool screen by back. The ad service is not part of the app, so
 * back simply finishes the host.
 */
public class AdPresenter5 {

    public Activity activity;

    public AdPresenter5(Activity activity) {
        this.activity = activity;
    }

    /** Back on the host: with no ad to show, the host finishes. */
    public void onBackPressed() {
        if (activity != null) {
            activity.finish();
        }
    }

    public void release() {
        activity = null;
    }
}
