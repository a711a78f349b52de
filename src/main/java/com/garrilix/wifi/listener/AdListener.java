package com.garrilix.wifi.listener;

import com.garrilix.wifi.bean.BannerAdInfo;

import java.util.List;

/**
 * Wi-Fi stage listener of WifiStateMonitor, which also receives the banner ads that
 * AdRequestModel loads. The ad results have empty defaults for the listeners that request no ads.
 */
public interface AdListener extends DetectStateListener {

    default void onAdLoaded(List<BannerAdInfo> adInfos) {
    }

    default void onAdError(int errCode, String errMsg) {
    }
}
