package com.garrilix.wifi.tool.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Dialog showing the given content view; the host wires its buttons.
 */
public class InputDialog extends Dialog {

    public InputDialog(Context context, View contentView, int themeResId) {
        super(context, themeResId);
        setContentView(contentView);
    }
}
