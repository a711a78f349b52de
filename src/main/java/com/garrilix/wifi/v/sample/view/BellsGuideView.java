package com.garrilix.wifi.v.sample.view;

import com.garrilix.wifi.R;
import com.garrilix.wifi.main.view.GuideComponent;

/**
 * Hint of the bells guide, shown under the security-tips badge: tap it to see the tips.
 */
public class BellsGuideView extends GuideComponent {

    public BellsGuideView() {
        textId = R.string.guide_bells;
        fitPosition = FIT_START;
    }
}
