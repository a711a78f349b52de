package com.bytedance.sdk.dp.proguard.ad;

import com.bytedance.sdk.dp.proguard.model.PreloadConfig;

/**
 * Stands in for the content SDK's ad-config refresh, which re-reads the ad settings and preloads
 * ads through the SDK's ad service. That service is not part of this project, so refresh() makes
 * no request: it only takes up the "ad" section that FeedConfig loaded last.
 */
public class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    /** The ad config in use; null until a refresh finds one. */
    public volatile PreloadConfig config;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        config = PreloadConfig.loaded;
    }
}
