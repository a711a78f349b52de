package com.garrilix.wifi.msdk.presenter;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdListener;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;
import com.garrilix.wifi.listener.AdStatusListener;
import com.garrilix.wifi.msdk.AdConfig;
import com.garrilix.wifi.utils.LogUtils;

/**
 * Interstitial of the home page, served as GroMore's full-screen ad. showInterstitial loads the
 * ad when none is ready and shows it once cached; the listener (which may be set after the show
 * call) hears show, finish and close. One presenter lives as long as the view that made it.
 */
public class AdPresenter2 {
    public static final String TAG = "AdPresenter2";

    public Activity activity;
    public GMFullVideoAd ad;
    public boolean loaded;
    public boolean pendingShow;
    public AdStatusListener listener;

    /** @param preload load an ad at once, so the first showInterstitial plays without waiting */
    public AdPresenter2(Activity activity, boolean preload) {
        this.activity = activity;
        if (preload) {
            load();
        }
    }

    public void setAdListener(AdStatusListener listener) {
        this.listener = listener;
    }

    public void showInterstitial(Activity activity) {
        this.activity = activity;
        pendingShow = true;
        if (loaded) {
            show();
        } else {
            load();
        }
    }

    private void load() {
        if (ad != null || activity == null) {
            return;
        }
        ad = new GMFullVideoAd(activity, AdConfig.getVideoAdCodeId());
        final GMFullVideoAd loading = ad;
        loading.loadAd(new GMAdSlotFullVideo.Builder().setMuted(true).setOrientation(1).build(), new GMFullVideoAdLoadCallback() {
            @Override
            public void onFullVideoLoadFail(AdError adError) {
                LogUtils.d(TAG, "load fail " + adError.code + " " + adError.message);
                drop(loading);
            }

            @Override
            public void onFullVideoAdLoad() {
            }

            @Override
            public void onFullVideoCached() {
                loaded = true;
                if (pendingShow) {
                    show();
                }
            }
        });
    }

    private void show() {
        pendingShow = false;
        final GMFullVideoAd shown = ad;
        shown.setFullVideoAdListener(new GMFullVideoAdListener() {
            @Override
            public void onFullVideoAdShow() {
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onFullVideoAdClick() {
            }

            @Override
            public void onFullVideoAdClosed() {
                drop(shown);
                if (listener != null) {
                    listener.onAdClose();
                }
            }

            @Override
            public void onVideoComplete() {
                if (listener != null) {
                    listener.onAdFinish();
                }
            }

            @Override
            public void onSkippedVideo() {
            }

            @Override
            public void onVideoError() {
                drop(shown);
            }

            @Override
            public void onFullVideoAdShowFail(AdError adError) {
                drop(shown);
            }
        });
        shown.showFullAd(activity);
    }

    private void drop(GMFullVideoAd old) {
        old.destroy();
        if (ad == old) {
            ad = null;
            loaded = false;
        }
    }

    /** Drops the ad and the listener; nothing is reported afterwards. */
    public void release() {
        if (ad != null) {
            drop(ad);
        }
        pendingShow = false;
        listener = null;
        activity = null;
    }
}
