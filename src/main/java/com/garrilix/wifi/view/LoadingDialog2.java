package com.garrilix.wifi.view;

import android.app.Activity;

/**
 * Spinner with a message, shown over an activity that may go away while it loads.
 */
public class LoadingDialog2 extends LoadingDialog {

    public Activity activity;

    public LoadingDialog2(Activity activity, String message, boolean cancelable, boolean cancelOnTouchOutside) {
        super(activity, message, cancelable, cancelOnTouchOutside);
        this.activity = activity;
    }

    /** Dismisses the dialog; does nothing once its activity is gone. */
    public void closeDialog() {
        if (isShowing() && !activity.isFinishing() && !activity.isDestroyed()) {
            dismiss();
        }
    }
}
