package com.garrilix.wifi.msdk.presenter;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdListener;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.listener.AdStatusListener;
import com.garrilix.wifi.msdk.AdConfig;
import com.garrilix.wifi.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Shared reward-video presenter. A screen sets its scene with loadAd(position, ...), then
 * showAd(type, activity, unLock); once the video has been watched to the end and closed, a
 * TaskContinueEvent(type, position, unLock) is posted, which the screen of that position waits for.
 * AdPresenter2 plays the home's muted interstitial through the same steps.
 */
public class AdPresenter3 {
    public static final String TAG = "AdPresenter3";
    public static AdPresenter3 instance;

    public Activity activity;
    public GMFullVideoAd videoAd;
    public boolean loaded;
    public boolean pendingShow;
    public boolean rewarded;
    public int position;
    public int type;
    public boolean unLock;
    public boolean muted;
    public AdStatusListener callback;

    public static synchronized AdPresenter3 getInstance(Activity activity) {
        if (instance == null) {
            instance = new AdPresenter3();
        }
        instance.activity = activity;
        return instance;
    }

    /** Preloads a video so that the next showAd plays at once. */
    public void load() {
        if (videoAd != null || activity == null) {
            return;
        }
        videoAd = new GMFullVideoAd(activity, codeId());
        GMAdSlotFullVideo slot = new GMAdSlotFullVideo.Builder().setMuted(muted).setOrientation(1).build();
        final GMFullVideoAd ad = videoAd;
        ad.loadAd(slot, new GMFullVideoAdLoadCallback() {
            @Override
            public void onFullVideoLoadFail(AdError adError) {
                LogUtils.d(TAG, "load fail " + adError.code + " " + adError.message);
                release(ad);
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

    /** The code id of the next video. */
    public String codeId() {
        return AdConfig.getRewardAdCodeId();
    }

    /** Sets the scene (position) the reward is for; the ad type and task play no part. */
    public void loadAd(int position, String sdkType, String taskId) {
        this.position = position;
    }

    /** Listener of this video's show, finish and close; null drops an earlier one. */
    public void setCallback(AdStatusListener callback) {
        this.callback = callback;
    }

    public void showAd(int type, Activity activity, boolean unLock) {
        this.type = type;
        this.unLock = unLock;
        this.activity = activity;
        pendingShow = true;
        if (loaded) {
            show();
        } else {
            load();
        }
    }

    private void show() {
        pendingShow = false;
        rewarded = false;
        final GMFullVideoAd ad = videoAd;
        ad.setFullVideoAdListener(new GMFullVideoAdListener() {
            @Override
            public void onFullVideoAdShow() {
                if (callback != null) {
                    callback.onAdShow();
                }
            }

            @Override
            public void onFullVideoAdClick() {
            }

            @Override
            public void onFullVideoAdClosed() {
                release(ad);
                if (callback != null) {
                    callback.onAdClose();
                }
                onVideoClosed();
            }

            @Override
            public void onVideoComplete() {
                rewarded = true;
                if (callback != null) {
                    callback.onAdFinish();
                }
            }

            @Override
            public void onSkippedVideo() {
            }

            @Override
            public void onVideoError() {
                release(ad);
            }

            @Override
            public void onFullVideoAdShowFail(AdError adError) {
                release(ad);
            }
        });
        ad.showFullAd(activity);
    }

    /** A video watched to the end pays its reward; the next video is loaded at once. */
    public void onVideoClosed() {
        if (rewarded) {
            EventBus.getDefault().post(new TaskContinueEvent(type, position, unLock));
        }
        load();
    }

    public void release(GMFullVideoAd ad) {
        ad.destroy();
        if (videoAd == ad) {
            videoAd = null;
            loaded = false;
        }
    }
}
