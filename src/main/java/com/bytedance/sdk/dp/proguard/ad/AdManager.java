package com.bytedance.sdk.dp.proguard.ad;

/**
 * Stands in for the content SDK's ad-config refresh, which re-reads the ad settings and preloads
 * ads through the SDK's ad service. That service is not part of this project, so refresh() makes
 * no request and changes nothing.
 */
public class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void refresh() {
    }
}
