/*
 * A dialog that reads a mobile data amount in GB. On confirm it parses the trimmed text and
 * rejects zero, negative and unparsable input with a toast. Otherwise it dismisses and calls the
 * listener. The listener is read on each confirm, so it can be set before or after the dialog is
 * shown.
 */
package com.garrilix.wifi.v.sample.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.ToastUtils;

/**
 * Asks for the monthly mobile data plan in GB. Confirm hands a value above 0 to the listener and
 * closes; anything else keeps the dialog open with a hint.
 */
public class FlowInputDialog extends Dialog {

    public interface OnConfirmListener {
        void onConfirm(float inputGb);
    }

    public OnConfirmListener listener;
    /**
     * Bound in onCreate, so it is null until the dialog is first created.
     */
    public EditText flowEt;

    public FlowInputDialog(Activity activity) {
        super(activity, R.style.custom_dialog);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_flow_input);
        flowEt = findViewById(R.id.flowEt);
        findViewById(R.id.cancelTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.sureTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float gb;
                try {
                    // For example, " 1.5 " gives 1.5, while empty or non-numeric text throws and
                    // becomes 0.
                    gb = Float.parseFloat(flowEt.getText().toString().trim());
                } catch (NumberFormatException e) {
                    gb = 0;
                }
                // 0 also stands for unparsable input, so both cases end with the same toast and
                // the dialog stays open.
                if (gb <= 0) {
                    ToastUtils.showToast(getContext().getString(R.string.flow_input_wrong));
                    return;
                }
                // Dismissed before the callback, so the listener runs with the dialog already
                // closing.
                dismiss();
                if (listener != null) {
                    listener.onConfirm(gb);
                }
            }
        });
    }
}
