package com.bytedance.sdk.dp.proguard.model;

import org.json.JSONObject;

/**
 * The "ad" section of the settings: the content SDK's ad-slot settings, kept as given. The SDK's
 * ad loaders that read it are not part of this project (no ad service is rebuilt), so loading it
 * only makes it the ad config that {@link com.bytedance.sdk.dp.proguard.ad.AdManager} works from.
 */
public class PreloadConfig {

    /** The config loaded last; null before any settings carried an "ad" section. */
    public static volatile PreloadConfig loaded;

    public JSONObject json;

    public PreloadConfig(JSONObject json) {
        this.json = json;
    }

    public void load() {
        loaded = this;
    }
}
