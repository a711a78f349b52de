package com.garrilix.wifi.main.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.binioter.guideview.Component;
import com.garrilix.wifi.R;

/**
 * Hint of the withdraw guide, shown below the highlighted first withdraw amount. The other guide
 * hints (GuideOverlayView, BellsGuideView) change the text and the place.
 */
public class GuideComponent implements Component {

    public int textId = R.string.guide_withdraw;
    public int anchor = ANCHOR_BOTTOM;
    public int fitPosition = FIT_CENTER;
    public int yOffset = 10;

    @Override
    public View getView(LayoutInflater inflater) {
        TextView hint = (TextView) inflater.inflate(R.layout.view_guide_hint, null);
        hint.setText(textId);
        return hint;
    }

    @Override
    public int getAnchor() {
        return anchor;
    }

    @Override
    public int getFitPosition() {
        return fitPosition;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return yOffset;
    }
}
