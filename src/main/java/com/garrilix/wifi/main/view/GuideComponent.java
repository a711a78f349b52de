package com.garrilix.wifi.main.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.binioter.guideview.Component;
import com.garrilix.wifi.R;

/**
 * Hint of the withdraw guide, shown below the highlighted first withdraw amount.
 */
public class GuideComponent implements Component {

    @Override
    public View getView(LayoutInflater inflater) {
        TextView hint = (TextView) inflater.inflate(R.layout.view_guide_hint, null);
        hint.setText(R.string.guide_withdraw);
        return hint;
    }

    @Override
    public int getAnchor() {
        return ANCHOR_BOTTOM;
    }

    @Override
    public int getFitPosition() {
        return FIT_CENTER;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 10;
    }
}
