package com.garrilix.wifi.msdk.presenter;

import android.app.Activity;

import com.garrilix.wifi.listener.AdStatusListener;
import com.garrilix.wifi.msdk.AdConfig;

/**
 * Interstitial of the home page, served as GroMore's full-screen ad through AdPresenter3's
 * steps, muted and paying no reward. showInterstitial loads the ad when none is ready and shows it
 * once cached; the listener (which may be set after the show call) hears show, finish and close.
 * One presenter lives as long as the view that made it.
 */
public class AdPresenter2 extends AdPresenter3 {

    public AdPresenter2(Activity activity, boolean preload) {
        this.activity = activity;
        muted = true;
    }

    @Override
    public String codeId() {
        return AdConfig.getVideoAdCodeId();
    }

    public void setAdListener(AdStatusListener listener) {
        setCallback(listener);
    }

    public void showInterstitial(Activity activity) {
        showAd(0, activity, false);
    }

    /** An interstitial pays nothing, and the next one loads when it is asked for. */
    @Override
    public void onVideoClosed() {
    }

    /** Drops the ad and the listener; nothing is reported afterwards. */
    public void release() {
        if (videoAd != null) {
            release(videoAd);
        }
        pendingShow = false;
        callback = null;
        activity = null;
    }
}
