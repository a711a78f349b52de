package com.garrilix.wifi.view;

import android.app.Dialog;
import android.content.Context;

import com.garrilix.wifi.R;

/**
 * Centred dialog with a transparent window around the content the caller sets with
 * {@code setContentView(View)}.
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context, boolean cancelable) {
        super(context, R.style.custom_dialog);
        setCancelable(cancelable);
    }
}
