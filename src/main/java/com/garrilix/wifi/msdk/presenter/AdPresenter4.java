package com.garrilix.wifi.msdk.presenter;

import android.app.Activity;

import com.mediamain.android.view.FoxWallView;

/**
 * Presenter of the Tuia FoxWall ad slot of the Wi-Fi pages. The ad service is not part of this
 * build, so the wall view (an empty stand-in) gets no content: loading and destroying do nothing.
 */
public class AdPresenter4 {

    public AdPresenter4(Activity activity) {
    }

    /** Loads (or refreshes) the wall ad of the slot into the view. */
    public void loadAd(FoxWallView view, int slot) {
    }

    public void destroy() {
    }
}
