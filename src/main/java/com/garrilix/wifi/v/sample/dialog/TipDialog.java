package com.garrilix.wifi.v.sample.dialog;

import android.app.Activity;

import com.garrilix.wifi.R;
import com.garrilix.wifi.listener.ConfirmListener;

/**
 * First step of the data plan setup: tells what is set next (total, then settle day). Confirm
 * closes and calls the listener; cancel only closes.
 */
public class TipDialog extends WifiConfirmDialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    public TipDialog(Activity activity) {
        super(activity);
        setMessage(activity.getString(R.string.flow_tip_content));
    }

    public void setOnConfirmListener(final OnConfirmListener listener) {
        setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                listener.onConfirm();
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
