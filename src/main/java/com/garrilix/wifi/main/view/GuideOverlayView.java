package com.garrilix.wifi.main.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.binioter.guideview.Component;
import com.garrilix.wifi.R;

/**
 * Hint of the Wi-Fi tab guide, shown above the highlighted prompt or free Wi-Fi rows.
 */
public class GuideOverlayView implements Component {

    @Override
    public View getView(LayoutInflater inflater) {
        TextView hint = (TextView) inflater.inflate(R.layout.view_guide_hint, null);
        hint.setText(R.string.guide_free_wifi);
        return hint;
    }

    @Override
    public int getAnchor() {
        return ANCHOR_TOP;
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
        return -10;
    }
}
