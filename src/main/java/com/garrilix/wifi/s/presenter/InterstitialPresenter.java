package com.garrilix.wifi.s.presenter;

import android.app.Activity;

import com.garrilix.wifi.utils.LogUtils;

/**
 * Interstitial ad of a news list, asked for when a news detail opens. The GroMore stand-in has
 * no interstitial ad and no ad network is reached, so refresh() finds nothing to show.
 */
public class InterstitialPresenter {
    public static final String TAG = "InterstitialPresenter";

    /** One presenter per news widget. */
    public static InterstitialPresenter create(Activity activity) {
        return new InterstitialPresenter();
    }

    /** Shows the interstitial for the opened news detail; there is none to show here. */
    public void refresh() {
        LogUtils.d(TAG, "no interstitial ad service, nothing shown");
    }
}
