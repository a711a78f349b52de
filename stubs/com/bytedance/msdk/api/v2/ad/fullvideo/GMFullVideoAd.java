/*
 * Stand-in for the GroMore mediation SDK (com.bytedance.msdk), a plain stand-in: no ads are
 * fetched or shown; a full-screen video ad that always loads and, when shown, shows nothing, reports shown
 * at once and completed and closed after a fixed play time (PLAY_MS), as a played video would. Callbacks
 * arrive on the main thread, none after destroy().
 */
package com.bytedance.msdk.api.v2.ad.fullvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;

import java.util.Collections;
import java.util.List;

public class GMFullVideoAd {
    /** How long a shown video plays before it reports completed and closed. */
    public static final long PLAY_MS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private GMFullVideoAdListener listener;
    private boolean destroyed;

    public GMFullVideoAd(Activity activity, String adUnitId) {
    }

    /** Reports onFullVideoAdLoad, then onFullVideoCached. */
    public void loadAd(GMAdSlotFullVideo slot, final GMFullVideoAdLoadCallback callback) {
        handler.post(() -> {
            if (!destroyed) {
                callback.onFullVideoAdLoad();
            }
            if (!destroyed) {
                callback.onFullVideoCached();
            }
        });
    }

    public void setFullVideoAdListener(GMFullVideoAdListener listener) {
        this.listener = listener;
    }

    /** Shows nothing; reports onFullVideoAdShow, then after PLAY_MS onVideoComplete and onFullVideoAdClosed. */
    public void showFullAd(Activity activity) {
        handler.post(() -> {
            if (listener != null && !destroyed) {
                listener.onFullVideoAdShow();
            }
        });
        handler.postDelayed(() -> {
            GMFullVideoAdListener l = listener;
            if (l == null || destroyed) {
                return;
            }
            l.onVideoComplete();
            l.onFullVideoAdClosed();
        }, PLAY_MS);
    }

    public void destroy() {
        destroyed = true;
    }

    /** No ad network served the ad: 0 (no network id). */
    public int getAdNetworkPlatformId() {
        return 0;
    }

    public String getAdNetworkRitId() {
        return "";
    }

    public String getPreEcpm() {
        return "0";
    }

    public List<GMAdEcpmInfo> getMultiBiddingEcpm() {
        return Collections.emptyList();
    }

    /** No networks were asked. */
    public List<String> getAdLoadInfoList() {
        return Collections.emptyList();
    }
}
