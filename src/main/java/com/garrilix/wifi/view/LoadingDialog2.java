package com.garrilix.wifi.view;

import android.app.Activity;
import android.widget.TextView;

import com.garrilix.wifi.R;

/**
 * Spinner with a message, shown over an activity that may go away while it loads.
 */
public class LoadingDialog2 extends android.app.Dialog {

    public Activity activity;

    public LoadingDialog2(Activity activity, String message, boolean cancelable, boolean cancelOnTouchOutside) {
        super(activity, R.style.custom_dialog);
        this.activity = activity;
        setContentView(R.layout.dialog_loading);
        ((TextView) findViewById(R.id.loading_message_tv)).setText(message);
        // A touch outside closes it only when it is cancelable at all.
        setCanceledOnTouchOutside(cancelable && cancelOnTouchOutside);
        setCancelable(cancelable);
    }

    /** Dismisses the dialog; does nothing once its activity is gone. */
    public void closeDialog() {
        if (isShowing() && !activity.isFinishing() && !activity.isDestroyed()) {
            dismiss();
        }
    }
}
