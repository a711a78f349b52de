package com.garrilix.wifi.netspeed.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Base of the floating window views, which inflate their content into themselves.
 */
public class WindowView extends FrameLayout {

    public WindowView(Context context) {
        super(context);
    }
}
