package com.garrilix.wifi.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.garrilix.wifi.R;

/**
 * Spinner with a message.
 */
public class LoadingDialog extends Dialog {

    public TextView messageTv;

    public LoadingDialog(Context context, String message, boolean cancelable, boolean cancelOnTouchOutside) {
        super(context, R.style.custom_dialog);
        setContentView(R.layout.dialog_loading);
        messageTv = findViewById(R.id.loading_message_tv);
        setMessage(message);
        // A touch outside closes it only when it is cancelable at all.
        setCanceledOnTouchOutside(cancelable && cancelOnTouchOutside);
        setCancelable(cancelable);
    }

    public void setMessage(String message) {
        messageTv.setText(message);
    }
}
