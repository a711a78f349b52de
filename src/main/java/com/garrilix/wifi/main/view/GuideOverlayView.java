package com.garrilix.wifi.main.view;

import com.garrilix.wifi.R;

/**
 * Hint of the Wi-Fi tab guide, shown above the highlighted prompt or free Wi-Fi rows.
 */
public class GuideOverlayView extends GuideComponent {

    public GuideOverlayView() {
        textId = R.string.guide_free_wifi;
        anchor = ANCHOR_TOP;
        yOffset = -10;
    }
}
