/*
 * Settings row built by inflating R.layout.view_bar into this layout and keeping its title,
 * right-hand text, arrow and divider views in public fields. The setters change the title text or
 * show and hide the arrow and the divider.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilix.wifi.R;

/**
 * Settings row: a title on the left, an optional text and arrow on the right, and a divider
 * along the bottom.
 */
public class BarView extends RelativeLayout {

    public TextView leftTv;
    public TextView rightTv;
    public View rightIv;
    public View line;

    public BarView(Context context) {
        super(context);
        // Attached to this view, so the layout's views become its children and the lookups below
        // find them.
        LayoutInflater.from(context).inflate(R.layout.view_bar, this, true);
        leftTv = findViewById(R.id.bar_left_tv);
        rightTv = findViewById(R.id.bar_right_tv);
        rightIv = findViewById(R.id.bar_right_iv);
        line = findViewById(R.id.bar_line);
    }

    public void setLeftText(String text) {
        leftTv.setText(text);
    }

    public TextView getRightTextView() {
        return rightTv;
    }

    public void setRightImageView(boolean visible) {
        rightIv.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLine(boolean show) {
        line.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
