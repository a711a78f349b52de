/*
 * Inflates the floating-window layout into this view and keeps its optional add-gold child, so
 * each visibility change on the window is applied to that child before the window itself.
 */
package com.garrilix.wifi.netspeed.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.garrilix.wifi.R;

/**
 * desc   : 小悬浮窗
 */
public class SmallWindowView extends WindowView {

    public View addGoldView;

    public SmallWindowView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.flow_float_view, this);
        addGoldView = findViewById(R.id.flow_add_gold_view);
        // Without that child the constructor stops here and addGoldView stays null, which
        // setVisibility checks.
        if (addGoldView == null) {
            return;
        }
        int parWidth = addGoldView.getLayoutParams().width;
        int parHeight = addGoldView.getLayoutParams().height;

    }

    @Override
    public void setVisibility(int visibility) {
        if (addGoldView != null) {
            addGoldView.setVisibility(visibility);
        }
        super.setVisibility(visibility);
    }
}
