package com.garrilix.wifi.msdk.presenter;

import android.app.Activity;

import com.mediamain.android.view.FoxWallView;

/**
 * Presenter of the Tuia FoxWall ad slot of the Wi-Fi pages. The ad service is not part of this
 * build, so the wall view (an empty stand-in) gets no content: loading only remembers the view
 * and slot, and destroy lets go of them.
 */
public class AdPresenter4 {
    public Activity activity;
    public FoxWallView wallView;
    public int slot;

    public AdPresenter4(Activity activity) {
        this.activity = activity;
    }

    /** Loads (or refreshes) the wall ad of the slot into the view. */
    public void loadAd(FoxWallView view, int slot) {
        wallView = view;
        this.slot = slot;
    }

    public void destroy() {
        wallView = null;
        activity = null;
    }
}
