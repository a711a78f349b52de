/*
 * Two-button confirm dialog that keeps its text and listener in fields, so both can be set before
 * the view exists. onCreate builds the layout, applies the stored message and wires both buttons,
 * and each button closes the dialog before it calls the listener.
 */
package com.garrilix.wifi.v.sample.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.listener.ConfirmListener;

/**
 * Yes/no dialog of the Wi-Fi list. The message and listener may be replaced before each show;
 * either button calls the listener, then closes the dialog.
 */
public class WifiConfirmDialog extends Dialog {

    public ConfirmListener listener;
    /**
     * Kept so that a message set before onCreate is still applied once the view is built.
     */
    public String message;
    public TextView messageTv;

    public WifiConfirmDialog(Activity activity) {
        super(activity, R.style.custom_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wifi_confirm);
        messageTv = findViewById(R.id.messageTv);
        messageTv.setText(message);
        findViewById(R.id.sureTv).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
        findViewById(R.id.cancel_tv).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public void setMessage(String message) {
        this.message = message;
        // messageTv stays null until onCreate; after that the new text goes straight to the view.
        if (messageTv != null) {
            messageTv.setText(message);
        }
    }
}
